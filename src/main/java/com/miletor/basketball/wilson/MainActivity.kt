/*
 * Hosts one fragment container whose content follows a State enum and a list of visited states,
 * and turns UI events, drawer picks, menu taps and back presses into state changes or child
 * activity launches. Events from the event service are moved onto the UI thread and handled by
 * onUiEvent, which sets up game modules in the delegates or calls goToState or popToPrevState.
 * goToState appends the state and swaps the fragment, and top-level states reset the history to
 * one entry. kickActivity unregisters this listener before starting a child activity, and
 * onActivityResult registers it again, so these two calls must stay paired.
 */
package com.miletor.basketball.wilson

import android.Manifest
import android.annotation.TargetApi
import android.app.ActionBar
import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.widget.DrawerLayout
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.google.common.collect.ImmutableMap
import com.google.common.collect.Lists
import com.miletor.basketball.wilson.ingame.InGameActivity
import com.miletor.basketball.wilson.advanced.AdvancedSettingsActivity
import com.miletor.basketball.wilson.list.GameListFragment_
import com.miletor.basketball.wilson.myball.MyBallFragment
import com.miletor.basketball.wilson.navigationdrawer.NavigationDrawerFragment
import com.miletor.basketball.wilson.pregame.PreGameFragment
import com.miletor.basketball.wilson.profileeditor.ProfileEditorFragment
import com.miletor.basketball.wilson.settings.SettingsFragment_
import com.miletor.basketball.wilson.tour.TourActivity
import com.miletor.basketball.wilson.tour.Tours
import com.miletor.shared.model.GameSubmodule
import com.miletor.shared.services.Event
import com.miletor.shared.services.EventListener
import com.miletor.shared.services.EventService
import com.miletor.shared.services.PersistenceService

import java.util.Arrays

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.withArguments

import unnamed.viewById

/**
 * Listens to the event service under UI priority, and also takes drawer selections, permission
 * results and dialog dismissals for the activity.
 */
class MainActivity : AbstractActivityWithActionBar()
                      , NavigationDrawerFragment.NavigationDrawerCallbacks
                      , EventListener
                      , ActivityCompat.OnRequestPermissionsResultCallback
                      , DialogInterface.OnDismissListener {

  companion object {
    val TAG = MainActivity::class.java.simpleName
    /**
     * Request code for InGameActivity; only this code makes onActivityResult clear the fragment
     * back stack.
     */
    private var IN_GAME_RESULT = 100
    private var TOUR_RESULT = 101
    /**
     * One event category mapped to its six actions; getEventTypes returns the keys and getActions
     * the list for a key.
     */
    private val ACTIONS: Map<String, List<String>> = ImmutableMap.of(
        "com.miletor.basketball.wilson.category.UI_EVENT",
        Arrays.asList("com.miletor.basketball.wilson.action.LAUNCH_GAME",
                      "com.miletor.basketball.wilson.action.SELECT_GAME",
                      "com.miletor.basketball.wilson.action.SELECT_SUBMODULE",
                      "com.miletor.basketball.wilson.action.GAME_START",
                      "com.miletor.basketball.wilson.action.BALL_SELECTED",
                      "com.miletor.basketball.wilson.action.BACK"))
  }
  // These collaborators are read from the application object when the activity is constructed,
  // before onCreate runs.
  internal var eventService: EventService = WilsonApplication.getEventService()
  internal var inGameDelegate = WilsonApplication.getInGameDelegate()
  internal var gameInstructionsDelegate = WilsonApplication.getGameInstructionsDelegate()
  internal var gameModules = WilsonApplication.getGameModules()
  internal var persistenceService: PersistenceService = WilsonApplication.getPersistenceService()

  @TargetApi(21)
  override fun doEnableTransitions() {
    // Null transitions mean no animation when this window is covered by, or returns from, another
    // activity.
    window.reenterTransition = null
    window.exitTransition = null
  }

  override fun getEventTypes(): List<String> {
    // A fresh list copied from the map keys, so here it holds just the UI event category.
    return Lists.newArrayList(ACTIONS.keys)
  }

  override fun getActions(eventType: String): List<String>? {
    // Null for any category other than the UI event one.
    return ACTIONS[eventType]
  }

  override fun getPriority(): EventListener.Priority {
    return EventListener.Priority.UI
  }

  protected override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    // Registered before the first state is shown so UI events fired by the initial fragment are
    // received.
    eventService.registerEventListener(this)
    // The up button shows only while the fragment back stack is empty. For example, pushing
    // PRE_GAME gives count 1 and hides it, and popping back to 0 shows it again.
    fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
      override fun onBackStackChanged() {
        Log.d(TAG, "addOnBackStackChangedListener: " + fragmentManager.backStackEntryCount)
        when (fragmentManager.backStackEntryCount) {
          0 -> actionBar.setDisplayHomeAsUpEnabled(true)
          else -> actionBar.setDisplayHomeAsUpEnabled(false)
        }
      }
    })
    // LIST is top-level, so this leaves states as [LIST] and puts the game list in the container
    // without a back stack entry.
    goToState(State.LIST)
  }

  override fun onDestroy() {
    eventService.unregisterEventListener(this)
    super.onDestroy()
  }

  override fun onEvent(event: Event) {
    // Every branch touches fragments, the action bar or activity launches, so the work is posted
    // to the UI thread.
    runOnUiThread(object : Runnable {
      override fun run() {
        val type = event.type
        Log.d(TAG, "Event type: " + type)
        when (type) {
          "com.miletor.basketball.wilson.category.UI_EVENT" -> {
            // The return skips the no-handler log, which is reached only for categories other than
            // the UI one.
            this@MainActivity.onUiEvent(event)
            return
          }
        }
        Log.d(TAG, "No handler for event " + event.type)
      }
    })
  }

  private fun onUiEvent(event: Event) {
    val action = event.action
    Log.d(TAG, "Ui event action: " + action)
    val submodule: Int?
    val subMod: GameSubmodule?
    val options: Bundle?
    when (action) {
      "com.miletor.basketball.wilson.action.LAUNCH_GAME" -> {
        // The GAME extra is turned into a string key and the module is stored in the instructions
        // delegate before PRE_GAME is pushed.
        val module = gameModules.getModule(event.getValue("com.miletor.basketball.wilson.extra.GAME").toString())
        gameInstructionsDelegate.setGameModule(module)
        // PRE_GAME is not top-level, so states grows by one and the fragment goes on the back
        // stack.
        goToState(State.PRE_GAME)
      }
      "com.miletor.basketball.wilson.action.BALL_SELECTED" -> {
        // Drops the last tracked state only if more than one is recorded; then the remaining top
        // state decides whether to start the game or return to the list.
        popToPrevState()
        if (currentState() === State.PRE_GAME) {
          // Commits run later, so pending transactions are flushed first; otherwise the container
          // could still hold the old fragment and the cast would throw.
          fragmentManager.executePendingTransactions()
          val fragment = fragmentManager.findFragmentById(R.id.container) as PreGameFragment
          fragment.startGame()
        } else {
          goToState(State.LIST)
        }
      }
      "com.miletor.basketball.wilson.action.SELECT_SUBMODULE" -> {
        gameModules.getModule(event.getValue("com.miletor.basketball.wilson.extra.GAME").toString())
        val module = gameModules.getModule(event.getValue("com.miletor.basketball.wilson.extra.GAME").toString())
        // The SUBMODULE extra must be an Int; any other type makes this cast throw.
        submodule = event.getValue("com.miletor.basketball.wilson.extra.SUBMODULE") as Int
        subMod = module.subModuleById(submodule)
        // The submodule is handed to the in-game delegate ahead of a GAME_START event.
        inGameDelegate.setSubmodule(subMod)
      }
      "com.miletor.basketball.wilson.action.GAME_START" -> {
        options = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
        eventService.registerEventListener(inGameDelegate)
        // kickActivity matches InGameActivity, swaps this listener for the in-game delegate and
        // starts it with IN_GAME_RESULT.
        kickActivity(intentFor<InGameActivity>(), options)
      }
      "com.miletor.basketball.wilson.action.BACK" -> {
        Log.d(TAG, "Popping back stack: " + fragmentManager.backStackEntryCount)
        // Pops only the fragment back stack; the back stack listener then updates the up button.
        fragmentManager.popBackStack()
      }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.player_card, menu)
    val item = menu.findItem(R.id.player_card_action)
    // A custom action view does not trigger onOptionsItemSelected by itself, so its clicks are
    // forwarded to it.
    item.actionView.setOnClickListener { onOptionsItemSelected(item) }
    val state = currentState()
    // Some states remove the action view and give the item a plain title, so this must follow the
    // listener setup.
    state.playerCardItemSetup(item, resources)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.player_card_action -> {
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
        // The state may return null (PROFILE saves instead of opening a screen), and the safe
        // calls then skip both extras and the launch.
        currentState().playerCardItemSelected(this)
            ?.putExtra("com.miletor.basketball.wilson.extra.LEFT_NAVIGATION_ITEM",
                      "com.miletor.basketball.wilson.extra.MENU_NAVIGATION_ITEM")
            ?.putExtra("com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM",
                      "com.miletor.basketball.wilson.extra.NULL_NAVIGATION_ITEM")
            ?.let { kickActivity(it, options) }
        // The tap counts as handled even when no activity is started.
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  // Drawer positions 0 to 7 map to profile, game list, my ball, three tours, settings and logout.
  override fun onNavigationDrawerItemSelected(position: Int) {
    val options: Bundle?
    when (position) {
      0 -> goToState(State.PROFILE)
      1 -> goToState(State.LIST)
      // This pair becomes an argument of the MyBallFragment through State.getFragment.
      2 -> goToState(State.MY_BALL, "myBallConnectedBtnText" to resources.getString(R.string.button_play))
      3 -> {
        options = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
        // A tour is built from a string array plus skip and finish labels; kickActivity starts
        // TourActivity with TOUR_RESULT.
        Tours(this).let {
          kickActivity(intentFor<TourActivity>(
              "tour" to it.getTour(R.array.tour_statistics, resources.getString(R.string.tour_statistics_button_skip), resources.getString(R.string.tour_statistics_button_finish)),
              "com.miletor.basketball.wilson.extra.LEFT_NAVIGATION_ITEM" to "com.miletor.basketball.wilson.extra.MENU_NAVIGATION_ITEM",
              "com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM" to "com.miletor.basketball.wilson.extra.NULL_NAVIGATION_ITEM"), options)
        }
      }
      4 -> {
        options = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
        Tours(this).let {
          kickActivity(intentFor<TourActivity>(
              "tour" to it.getTour(R.array.tour_achievements, resources.getString(R.string.tour_achievements_button_skip), resources.getString(R.string.tour_achievements_button_finish)),
              "com.miletor.basketball.wilson.extra.LEFT_NAVIGATION_ITEM" to "com.miletor.basketball.wilson.extra.MENU_NAVIGATION_ITEM",
              "com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM" to "com.miletor.basketball.wilson.extra.NULL_NAVIGATION_ITEM"), options)
        }
      }
      5 -> goToState(State.SETTINGS)
      6 -> {
        options = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle()
        Tours(this).let {
          kickActivity(intentFor<TourActivity>(
              "tour" to it.getTour(R.array.tour_help_section, resources.getString(R.string.tour_help_section_button_skip), resources.getString(R.string.tour_help_section_button_finish)),
              "com.miletor.basketball.wilson.extra.LEFT_NAVIGATION_ITEM" to "com.miletor.basketball.wilson.extra.MENU_NAVIGATION_ITEM",
              "com.miletor.basketball.wilson.extra.RIGHT_NAVIGATION_ITEM" to "com.miletor.basketball.wilson.extra.NULL_NAVIGATION_ITEM"), options)
        }
      }
      7 -> {
        // Logout fires an auth event with an empty value map, then unregisters before finishing so
        // the closing activity gets no more UI events.
        eventService.fireEvent(eventService.createEvent(
            "com.miletor.basketball.wilson.category.AUTH_EVENT", "com.miletor.basketball.wilson.action.LOGOUT", HashMap()))
        eventService.unregisterEventListener(this)
        finish()
      }
    }
  }

  private fun checkForBle() {
    // Closes the activity on devices without Bluetooth LE.
    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      finish()
    }
  }

  private fun enableBtIfDisabled() {
    val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    val bluetoothAdapter = bluetoothManager.adapter
    // Asks the system to enable Bluetooth with request code 1, which onActivityResult has no
    // branch for, so only its common refresh runs.
    if (!bluetoothAdapter.isEnabled) {
      val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
      startActivityForResult(enableBtIntent, 1)
    }
  }

  override fun doActionBarSetup() {
    // The drawer fragment is wired to the drawer layout on every setup, then the current state
    // sets the up button.
    val mNavigationDrawerFragment = fragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment
    mNavigationDrawerFragment.setUp(
        R.id.navigation_drawer,
        findViewById(R.id.drawer_layout) as DrawerLayout)
    currentState().doActionBarSetup(actionBar)
  }

  private fun removeAllFragmentsFromBackStack() {
    // A null name with the inclusive flag pops every entry, leaving the last top-level fragment in
    // the container.
    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
  }

  override fun onBackPressed() {
    // The state handler runs first, then the history is trimmed. super is not called, so the
    // fragment back stack is not popped here. In LIST with the drawer closed, finish() runs and
    // popToPrevState still follows.
    currentState().onBackPressed(this)
    popToPrevState()
  }

  // Each constant supplies its back behaviour, up button flag, container fragment, menu item look
  // and what a menu tap opens; PRE_GAME, PROFILE and SETTINGS reuse LIST or MY_BALL for some of
  // these.
  enum class State() {
    MY_BALL {
      // The fragment is told first, then LIST resets the history to [LIST], which the later
      // popToPrevState leaves unchanged because it holds one entry.
      override fun onBackPressed(current: Activity) {
        (current.fragmentManager.findFragmentById(R.id.container) as MyBallFragment).backPressed()
        (current as MainActivity).goToState(LIST)
      }

      override fun doActionBarSetup(actionBar: ActionBar) {
        actionBar.setDisplayHomeAsUpEnabled(false)
      }

      override fun playerCardItemSetup(item: MenuItem, res: Resources) {
        // Without an action view the item is drawn as a titled menu entry, and taps reach
        // onOptionsItemSelected through normal menu handling.
        item.actionView = null
        item.title = res.getString(R.string.altmenu_option_help)
      }

      override fun playerCardItemSelected(current: Activity): Intent {
        val tours = Tours(current)
        return current.intentFor<TourActivity>(
            "tour" to
                      tours.getTour(
                          R.array.tour_ball_help,
                          current.resources.getString(R.string.tour_ball_help_button_skip),
                          current.resources.getString(R.string.tour_ball_help_button_finish)))
      }

      override fun getFragment(vararg pairs: Pair<String, Any>): Fragment {
        // The pairs passed to goToState become the fragment's arguments.
        return MyBallFragment().withArguments(*pairs)
      }
    },
    LIST {
      override fun onBackPressed(current: Activity) {
        val drawer = current.findViewById(R.id.drawer_layout) as DrawerLayout
        // An open drawer is only closed; the activity finishes only when it is already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
          drawer.closeDrawer(Gravity.START)
        } else {
          current.finish()
        }
      }

      override fun doActionBarSetup(actionBar: ActionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true)
      }

      override fun playerCardItemSetup(item: MenuItem, res: Resources) {
        // The label shows the jersey number only when a current player exists; otherwise the
        // layout's own text stays.
        if (WilsonApplication.persistenceService.getCurrentPlayer() != null) {
          val jerseyNumberLabel = item.actionView.findViewById(R.id.player_card_label) as TextView
          jerseyNumberLabel.text = WilsonApplication.persistenceService.getCurrentPlayer().getJerseyNumber()
        }
      }

      override fun playerCardItemSelected(current: Activity): Intent {
        val tours = Tours(current)
        return current.intentFor<TourActivity>(
            "tour" to
                      tours.getTour(
                          R.array.tour_statistics,
                          current.resources.getString(R.string.tour_statistics_button_skip),
                          current.resources.getString(R.string.tour_statistics_button_finish)))
      }

      override fun getFragment(vararg pairs: Pair<String, Any>): Fragment {
        // The pairs are ignored; the list fragment gets no arguments.
        return GameListFragment_.builder().build()
      }
    },
    PRE_GAME {
      override fun onBackPressed(current: Activity) {
        // Back handling is left to the instructions delegate, and onBackPressed then drops
        // PRE_GAME from the history.
        WilsonApplication.getGameInstructionsDelegate().back()
      }

      override fun doActionBarSetup(actionBar: ActionBar) {
        LIST.doActionBarSetup(actionBar)
      }

      override fun playerCardItemSetup(item: MenuItem, res: Resources) {
        LIST.playerCardItemSetup(item, res)
      }

      // Declared nullable, though LIST always returns an intent.
      override fun playerCardItemSelected(current: Activity): Intent? {
        return LIST.playerCardItemSelected(current)
      }

      override fun getFragment(vararg pairs: Pair<String, Any>): Fragment {
        return PreGameFragment()
      }
    },
    PROFILE {
      override fun onBackPressed(current: Activity) {
        (current as MainActivity).goToState(LIST)
      }

      override fun doActionBarSetup(actionBar: ActionBar) {
        MY_BALL.doActionBarSetup(actionBar)
      }

      override fun playerCardItemSetup(item: MenuItem, res: Resources) {
        item.actionView = null
        item.title = res.getString(R.string.profileeditor_save)
      }

      // The item is labelled save here, and saves as the editor's button does; no screen opens.
      override fun playerCardItemSelected(current: Activity): Intent? {
        current.findViewById<View>(R.id.profileEditorSaveBtn).performClick()
        return null
      }

      override fun getFragment(vararg pairs: Pair<String, Any>): Fragment {
        return ProfileEditorFragment()
      }
    },
    SETTINGS {
      override fun onBackPressed(current: Activity) {
        (current as MainActivity).goToState(LIST)
      }

      override fun doActionBarSetup(actionBar: ActionBar) {
        MY_BALL.doActionBarSetup(actionBar)
      }

      override fun playerCardItemSetup(item: MenuItem, res: Resources) {
        item.actionView = null
        item.title = res.getString(R.string.developer_settings)
      }

      override fun playerCardItemSelected(current: Activity): Intent {
        // kickActivity starts this with request code 0, which onActivityResult has no branch for.
        return current.intentFor<AdvancedSettingsActivity>()
      }

      override fun getFragment(vararg pairs: Pair<String, Any>): Fragment {
        return SettingsFragment_.builder().build()
      }
    };
    /**
     * Override these for each state!
     */

    abstract fun onBackPressed(current: Activity)

    abstract fun doActionBarSetup(actionBar: ActionBar)

    abstract fun getFragment(vararg pairs: Pair<String, Any>): Fragment

    abstract fun playerCardItemSetup(item: MenuItem, res: Resources)

    abstract fun playerCardItemSelected(current: Activity): Intent?
  }

  // History of visited states whose last entry is the current one. last() throws on an empty list,
  // and onCreate pushes LIST to fill it.
  private var states: MutableList<State> = ArrayList<State>()

  // Example: [LIST] plus PRE_GAME gives [LIST, PRE_GAME] and a back stack entry named PRE_GAME; a
  // later SETTINGS resets it to [SETTINGS].
  public fun goToState(s: State, vararg args: Pair<String, Any>) {
    states.add(s)
    changeState(s, *args)
  }

  private fun changeState(s: State, vararg args: Pair<String, Any>) {
    // goToState has already appended s, so both the action bar setup and the rebuilt menu see s as
    // the current state.
    actionBarSetup()
    invalidateOptionsMenu()
    // Top-level states reset the history and are not added to the back stack
    if (s === State.LIST || s === State.SETTINGS || s === State.MY_BALL || s == State.PROFILE) {
      states.clear()
      states.add(s)
      fragmentManager.beginTransaction()
          .replace(
              R.id.container, s.getFragment(*args), if (s == State.PROFILE) "profile_editor" else null)
          .commit()
    } else {
      // The back stack entry is named after the enum constant.
      fragmentManager.beginTransaction()
          .replace(R.id.container, s.getFragment(*args))
          .addToBackStack(s.name)
          .commit()
    }
  }

  private fun currentState(): State {
    return states.last()
  }

  private fun popToPrevState() {
    prevState()
    // Example: [LIST, PRE_GAME] becomes [LIST], while [LIST] stays as it is.
    if (states.size > 1) {
      states = mutableListOf(*states.dropLast(1).toTypedArray())
    }
    actionBarSetup()
    invalidateOptionsMenu()
  }

  private fun prevState(): State {
    if (states.size > 1) {
      // Gives the entry below the current one, or LIST when there is only one.
      return states.get(states.size - 2)
    } else {
      return State.LIST
    }
  }

  private fun kickActivity(intent: Intent, options: Bundle?) {
    // This listener stays off while the child activity runs; onActivityResult registers it again.
    eventService.unregisterEventListener(this)
    // Matched on the class name relative to the package; only these three targets start an
    // activity.
    when (intent.component.shortClassName) {
      ".tour.TourActivity" -> {
        startActivityForResult(intent, TOUR_RESULT, options)
      }
      ".ingame.InGameActivity" -> {
        eventService.registerEventListener(inGameDelegate)
        startActivityForResult(intent, IN_GAME_RESULT, options)
      }
      ".advanced.AdvancedSettingsActivity" -> {
        startActivityForResult(intent, 0, options)
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    Log.d(
        TAG, String.format("Processing result [%d:%d]", requestCode, resultCode))
    actionBarSetup()
    invalidateOptionsMenu()
    // Registered again for every request code, undoing kickActivity.
    eventService.registerEventListener(this)
    when (requestCode) {
      IN_GAME_RESULT -> {
        eventService.unregisterEventListener(inGameDelegate)
        // After a game the delegate stops listening and all pushed fragments are popped, returning
        // the container to its top-level screen.
        removeAllFragmentsFromBackStack()
      }
    }
  }

  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    when (requestCode) {
      MyBallFragment.MY_BALL_PERMISSIONS -> {
        // An empty result array, as when the request is cancelled, counts as a denial.
        if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          WilsonApplication.getMyBallDelegate().startLookingForBall()
        } else {
          // A denial shows an error dialog. onDismiss asks for fine location again with the same
          // request code, unless the user chose not to be asked again.
          val dialogFragment = ErrorsDialogFragment.newInstance(9)
          dialogFragment.show(fragmentManager, "ErrorText")
        }
      }
      ProfileEditorFragment.PROFILE_EDITOR_PERMISSIONS -> {
        val index = permissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The permission is looked up by index because the granted array follows the order of the
        // requested permissions.
        if (index >= 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
          val profileEditorFragment = fragmentManager.findFragmentByTag("profile_editor") as ProfileEditorFragment
          (profileEditorFragment.viewById(R.id.tapToChangeLabel) as TextView).text = getString(R.string.playercard_tap_to_change_photo)
        }
      }
    }
  }

  override fun onDismiss(dialog: DialogInterface?) {
    // The rationale check also returns false when the permission was never requested, so the new
    // request is only made when the platform says a rationale is due.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
      ActivityCompat.requestPermissions(
          this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MyBallFragment.MY_BALL_PERMISSIONS)
    }
  }


}
