/*
 * Shared part of every game script, run by Rhino (com.miletor.shared.javascript.rhino.RhinoWrapper).
 *
 * Game.start loads this file, evaluates init(initCallback), loads the module's game.js and evaluates
 * gameInit(<settings as JSON>, initCallback). A module's gameInit hands its game to initCallback, which
 * binds the scoreboard to the screen and reports GAME_LOADED; the app then activates the ball and
 * reports SESSION_STARTED once it is connected, which starts the game.
 *
 * Globals given by the app: scoreboard (the Java Scoreboard), console, CustomEvent, setTimeout,
 * setInterval, cancelInterval, addEventListener and dispatchEvent (RhinoWrapper); setText, setFormatter
 * and setBinding (InGameActivity).
 *
 * The script hears, as events named by the last part of their action:
 *   SESSION_STARTED, SESSION_PAUSED, SESSION_RESUMED, SESSION_ENDED (SessionModule), GAME_END (the user
 *   ends the game), and the ball's SHOT_TAKEN (details.value: distance in metres), SHOT (the shot is
 *   real), SHOT_CANCELLED and MAKE (details.value: 1 for a make, 0 for a miss), each with details.uuid
 *   of the shot and details.equipment, the ball's id.
 * It answers with game events (action com.miletor.basketball.wilson.action.<NAME>, each carrying "game",
 * the module's abbreviation): GAME_LOADED, GAME_STARTED, SHOT_TAKEN{uuid, points, distance, ball},
 * SHOT_CONFIRMED{uuid, time, scoreboard}, SHOT_CANCELLED{uuid}, SHOT_CLASSIFIED{uuid, make} and
 * GAME_ENDED{score}; head to head adds HOME_SCORED and VISITOR_SCORED{points, home_score,
 * visitor_score}. Numbers the app parses as integers are sent as text.
 */

// Scoreboard states, as Scoreboard.jsonData() lists them.
var STATE = {IN_GAME: 0, FREETHROWS: 1, COOL_DOWN: 2, PAUSED: 3, ENDED: 4, NOT_STARTED: 5, INSTRUCTIONS: 6};

// A shot from this distance (metres) or further is worth three points: the three-point line.
var THREE_POINT_DISTANCE = 6.75;

// The game the module script handed to initCallback.
var game = null;

// Id of the one-second clock while it runs.
var clock = null;

// Seconds played, pauses left out.
var elapsed = 0;

// Session start (ms since 1970), the base the app adds a shot's time to.
var startedAt = 0;

// The shot taken and not classified yet: {uuid, distance, points, ball}.
var pending = null;

/**
 * Prepares the framework for a game: the scoreboard waits for the session, and the session and ball
 * events are routed to the handlers below. callback is the function the module's gameInit hands its
 * game to (initCallback).
 */
function init(callback) {
    game = null;
    clock = null;
    elapsed = 0;
    pending = null;
    scoreboard.state = STATE.NOT_STARTED;
    scoreboard.notifyObservers();

    addEventListener('SESSION_STARTED', sessionStarted);
    addEventListener('SESSION_PAUSED', sessionPaused);
    addEventListener('SESSION_RESUMED', sessionResumed);
    addEventListener('SESSION_ENDED', sessionEnded);
    addEventListener('GAME_END', function (e) { end(); });

    addEventListener('SHOT_TAKEN', shotTaken);
    addEventListener('SHOT', shotConfirmed);
    addEventListener('SHOT_CANCELLED', shotCancelled);
    addEventListener('MAKE', shotClassified);
}

/**
 * Called by a module's gameInit with its game:
 *   name      the module's abbreviation (BB, FR, FT, HH, GL), sent as "game" with every event;
 *   duration  seconds on the clock, counted down; 0 or none counts the time played up, with no limit;
 *   labels    view id -> text, for the labels around the scores;
 *   bindings  scoreboard field -> view id showing it (the clock, timer -> gameClock, is always bound);
 *   points    function (distance) giving what a make from there is worth (default pointsFor);
 *   status    function () giving the state indicator's text while in play (default 'In Play!');
 *   classified function (shot) called after each classified shot, shot.make and shot.points set; it
 *             keeps the score and may end the game (default: a make adds its points to homeScore);
 *   score     function () giving the session's score (default: homeScore).
 */
function initCallback(definition) {
    game = definition;
    game.duration = game.duration || 0;
    game.points = game.points || pointsFor;
    game.classified = game.classified || addPoints;
    game.status = game.status || function () { return 'In Play!'; };
    game.score = game.score || function () { return String(scoreboard.homeScore); };

    scoreboard.maxTime = game.duration;
    scoreboard.timeLimit = game.duration;
    scoreboard.timer = game.duration;

    setBinding('timer', 'gameClock');
    setFormatter('gameClock', clockText);
    var field, view;
    for (field in game.bindings) {
        setBinding(field, game.bindings[field]);
    }
    for (view in game.labels) {
        setText(view, game.labels[view]);
    }
    setText('stateIndicator', 'Ready!');
    scoreboard.notifyObservers();

    send('GAME_LOADED');
}

/**
 * Sends a game event to the app: details become extras com.miletor.basketball.wilson.extra.<KEY>.
 * Values must not be null or undefined.
 */
function send(action, details) {
    var d = details || {};
    d.action = action;
    d.game = game.name;
    dispatchEvent(new CustomEvent('game', d));
}

/** Two points, three from behind the three-point line. */
function pointsFor(distance) {
    return distance >= THREE_POINT_DISTANCE ? 3 : 2;
}

/** The default scoring: a make adds its points to homeScore. */
function addPoints(shot) {
    if (shot.make) {
        scoreboard.homeScore += shot.points;
    }
}

/** Shows a number of seconds on the clock as m:ss; other text is left as it is. */
function clockText(text) {
    var seconds = parseInt(text, 10);
    if (isNaN(seconds)) {
        return text;
    }
    var s = seconds % 60;
    return Math.floor(seconds / 60) + ':' + (s < 10 ? '0' : '') + s;
}

function sessionStarted(e) {
    if (scoreboard.state != STATE.NOT_STARTED) {
        return;
    }
    startedAt = Number(e.details.date);
    elapsed = 0;
    scoreboard.state = STATE.IN_GAME;
    setText('stateIndicator', game.status());
    scoreboard.notifyObservers();
    clock = setInterval(tick, 1000);
    send('GAME_STARTED');
}

function sessionPaused(e) {
    if (scoreboard.state == STATE.IN_GAME || scoreboard.state == STATE.COOL_DOWN) {
        scoreboard.state = STATE.PAUSED;
        setText('stateIndicator', 'Paused');
        scoreboard.notifyObservers();
    }
}

function sessionResumed(e) {
    if (scoreboard.state == STATE.PAUSED) {
        scoreboard.state = STATE.IN_GAME;
        setText('stateIndicator', game.status());
        scoreboard.notifyObservers();
    }
}

/** The session is over (after GAME_ENDED): the clock stops. */
function sessionEnded(e) {
    stopClock();
    if (scoreboard.state != STATE.ENDED) {
        scoreboard.state = STATE.ENDED;
        scoreboard.notifyObservers();
    }
}

/** Runs every second: the clock moves only while the game is in play. */
function tick() {
    if (scoreboard.state == STATE.ENDED) {
        // ended by the app (ball activation cancelled)
        stopClock();
        return;
    }
    if (scoreboard.state != STATE.IN_GAME) {
        return;
    }
    elapsed++;
    if (game.duration > 0) {
        scoreboard.timer = Math.max(game.duration - elapsed, 0);
        scoreboard.notifyObservers();
        if (scoreboard.timer == 0) {
            timeUp();
        }
    } else {
        scoreboard.timer = elapsed;
        scoreboard.notifyObservers();
    }
}

/**
 * The clock has run out. A shot already in the air still counts: the game waits (COOL_DOWN) for it
 * to be classified or cancelled, at most three seconds, before it ends.
 */
function timeUp() {
    if (pending == null) {
        end();
        return;
    }
    scoreboard.state = STATE.COOL_DOWN;
    scoreboard.notifyObservers();
    setTimeout(function () { end(); }, 3000);
}

function stopClock() {
    if (clock != null) {
        cancelInterval(clock);
        clock = null;
    }
}

/** Ends the game once: the clock stops and GAME_ENDED reports the score. */
function end() {
    if (scoreboard.state == STATE.NOT_STARTED || scoreboard.state == STATE.ENDED) {
        return;
    }
    stopClock();
    pending = null;
    scoreboard.state = STATE.ENDED;
    setText('stateIndicator', 'Game over');
    scoreboard.notifyObservers();
    send('GAME_ENDED', {score: game.score()});
}

function shotTaken(e) {
    if (scoreboard.state != STATE.IN_GAME) {
        return;
    }
    var distance = Number(e.details.value);
    pending = {
        uuid: String(e.details.uuid),
        distance: distance,
        points: game.points(distance),
        ball: String(e.details.equipment)
    };
    send('SHOT_TAKEN', {uuid: pending.uuid, points: pending.points, distance: distance, ball: pending.ball});
}

function isPending(e) {
    return pending != null && pending.uuid == String(e.details.uuid);
}

function shotConfirmed(e) {
    if (!isPending(e)) {
        return;
    }
    send('SHOT_CONFIRMED', {uuid: pending.uuid, time: new Date().getTime() - startedAt, scoreboard: elapsed});
}

function shotCancelled(e) {
    if (!isPending(e)) {
        return;
    }
    var uuid = pending.uuid;
    pending = null;
    send('SHOT_CANCELLED', {uuid: uuid});
    if (scoreboard.state == STATE.COOL_DOWN) {
        end();
    }
}

function shotClassified(e) {
    if (!isPending(e)) {
        return;
    }
    var shot = pending;
    pending = null;
    // the ball reports 1 for a make and 0 for a miss
    shot.make = Number(e.details.value) > 0.5;
    scoreboard.shots++;
    if (shot.make) {
        scoreboard.makes++;
    } else {
        scoreboard.misses++;
    }
    send('SHOT_CLASSIFIED', {uuid: shot.uuid, make: shot.make});
    game.classified(shot);
    if (scoreboard.state == STATE.IN_GAME) {
        setText('stateIndicator', game.status());
    }
    scoreboard.notifyObservers();
    if (scoreboard.state == STATE.COOL_DOWN) {
        end();
    }
}
