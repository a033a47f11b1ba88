/*
 * Defines the string constants that view delegates use to build UI events: a category, action
 * names, and extra keys for the event details map. Each delegate call creates an event with
 * UI_EVENT as the category, an action from here and a details map keyed by these extras, then
 * fires it. The back flow fires BACK_ACTION first and then ACTION_SELECT_GAME with the same
 * details. The in-game listener picks out actions with a switch on exact strings, so changing a
 * value here stops such a match without any error.
 */
package com.miletor.shared.wilson;

public class UI {
	
	/**
	 * Every event created in the viewcontroller delegates uses this category.
	 */
	public static final String UI_EVENT = "com.miletor.basketball.wilson.category.UI_EVENT";
	
	public static final String ACTION_OPEN_VIEW = "com.miletor.basketball.wilson.action.OPEN_VIEW";
	
	/**
	 * The value reads SESSION_SHARED, which reverses the word order of the constant name, so
	 * search by value when tracing receivers.
	 */
	public static final String ACTION_SHARED_SESSION = "com.miletor.basketball.wilson.action.SESSION_SHARED";
	
	/**
	 * Broadcast by applications on launch.
	 */
	public static final String ACTION_APP_LAUNCHED  = "com.miletor.basketball.wilson.action.LAUNCHED_APP";
	
	/**
	 * Fired when a game is launched.
	 */
	public static final String ACTION_LAUNCH_GAME = "com.miletor.basketball.wilson.action.LAUNCH_GAME";
	
	public static final String ACTION_CANCEL_GAME = "com.miletor.basketball.wilson.action.CANCEL_GAME";
	
	/**
     * Action for handling back button requests from the UI.
     */
    public static final String BACK_ACTION = "com.miletor.basketball.wilson.action.BACK";
    
    public static final String ACTION_SELECT_GAME = "com.miletor.basketball.wilson.action.SELECT_GAME";

    public static final String ACTION_DESELECT_GAME = "com.miletor.basketball.wilson.action.DESELECT_GAME";
    
    /**
     * GameInstructionsDelegate.setSubmodule fires this as soon as a submodule is set, with
     * EXTRA_GAME and EXTRA_SUBMODULE in the details.
     */
    public static final String ACTION_SELECT_GAME_SUBMODULE = "com.miletor.basketball.wilson.action.SELECT_SUBMODULE";
    
    public static final String ACTION_GAME_STARTED = "com.miletor.basketball.wilson.action.GAME_STARTED";
    
    public static final String ACTION_GAME_ENDED = "com.miletor.basketball.wilson.action.GAME_ENDED";

    /**
     * This ends in GAME_START, while ACTION_GAME_STARTED ends in GAME_STARTED. They are distinct
     * strings, so swapping them changes which receivers react.
     */
    public static final String ACTION_START_GAME = "com.miletor.basketball.wilson.action.GAME_START";

    public static final String ACTION_PAUSE_GAME = "com.miletor.basketball.wilson.action.GAME_PAUSE";

    public static final String ACTION_RESUME_GAME = "com.miletor.basketball.wilson.action.GAME_RESUME";
    
    /**
     * The value reads CANCEL_ACTIVATE_BALL. InGameDelegate.cancelGame fires this action and
     * removes the scoreboard observers, while cancelGameAndReturnToIntro fires ACTION_CANCEL_GAME
     * instead.
     */
    public static final String ACTION_CANCEL_BALL_ACTIVATION = "com.miletor.basketball.wilson.action.CANCEL_ACTIVATE_BALL";
    
    public static final String ACTION_END_GAME = "com.miletor.basketball.wilson.action.GAME_END";

    public static final String ACTION_ALT_MENU_ACTION = "com.miletor.basketball.wilson.action.ALT_MENU";

    /**
     * The user successfully logged in.
     */
    public static final String USER_LOGGED_IN_ACTION = "com.miletor.basketball.wilson.action.USER_LOGGED_IN";

    public static final String ACTION_ALT_MENU_LOGOUT = "com.miletor.basketball.wilson.action.LOGOUT";

    public static final String ACTION_ALT_MENU_MAIN_MENU = "com.miletor.basketball.wilson.action.MAIN_MENU";

    /**
     * The value ends in PLAYER_CARD2 rather than in a statistics name, so search by value when
     * tracing receivers.
     */
    public static final String ACTION_ALT_MENU_STATISTICS_ACTION = "com.miletor.basketball.wilson.action.PLAYER_CARD2";
    
    /**
     * A ball was selected.
     */
    public static final String ACTION_BALL_SELECTED = "com.miletor.basketball.wilson.action.BALL_SELECTED";

    /**
     * Action performed when an input pop-up is launched.
     */
    public static final String POPUP_INPUT_ACTION = "com.miletor.basketball.wilson.action.POPUP_INPUT";
    
    /**
     * The ID of the application that should be launched
     */
    public static final String EXTRA_APP_ID = "com.miletor.basketball.wilson.extra.APP_ID";
    
    public static final String EXTRA_VIEW_ID = "com.miletor.basketball.wilson.extra.VIEW_ID";
    
    public static final String EXTRA_VIEW_PARAM_TYPE = "com.miletor.basketball.wilson.extra.VIEW_PARAM_TYPE";
    
    public static final String EXTRA_VIEW_PARAM = "com.miletor.basketball.wilson.extra.VIEW_PARAM";
    
    /**
     * This key and the next four are still the ones the instruction and in-game delegates put into
     * the start-game details. Those delegates add a ball-count key written as a literal, which is
     * not defined here.
     */
    @Deprecated
    public static final String EXTRA_GAME = "com.miletor.basketball.wilson.extra.GAME";

    @Deprecated
    public static final String EXTRA_SUBMODULE = "com.miletor.basketball.wilson.extra.SUBMODULE";
    
    @Deprecated
    public static final String EXTRA_ALGORITHM = "com.miletor.basketball.wilson.extra.ALGORITHM";
    
    @Deprecated
    public static final String EXTRA_COURT_TYPE = "com.miletor.basketball.wilson.extra.COURT_TYPE";
    
    @Deprecated
    public static final String EXTRA_DIFFICULTY = "com.miletor.basketball.wilson.extra.DIFFICULTY";
    
    public static final String EXTRA_SESSION_ID = "com.miletor.basketball.wilson.extra.SESSION_ID";

    public static final String EXTRA_AUTO_PLAY = "com.miletor.basketball.wilson.extra.AUTO_PLAY";
    
    /**
     * The ID of the menu item that should be highlighted upon launching an application.
     */
    public static final String EXTRA_MENU_NAVIGATION_ITEM = "com.miletor.basketball.wilson.extra.MENU_NAVIGATION_ITEM";
    public static final String EXTRA_LEFT_NAVIGATION_ITEM = "com.miletor.basketball.wilson.extra.LEFT_NAVIGATION_ITEM";
    public static final String EXTRA_RIGHT_NAVIGATION_ITEM = "com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM";
    public static final String EXTRA_DEFAULT_NAVIGATION_ITEM = "com.miletor.basketball.wilson.extra.DEFAULT_NAVIGATION_ITEM";

    public static final String EXTRA_NULL_NAVIGATION_ITEM = "com.miletor.basketball.wilson.extra.NULL_NAVIGATION_ITEM";

    public static final String EXTRA_BACK_NAVIGATION_ITEM = "com.miletor.basketball.wilson.extra.BACK_NAVIGATION_ITEM";
	
}
