/*
 * Buzzer Beater (BB): score as many points as you can before the clock runs out. Two points a make,
 * three from behind the three-point line; a shot in the air when the clock hits zero still counts.
 * The clock is set by the difficulty setting: 60, 45 or 30 seconds.
 */

var BB_DURATIONS = [60, 45, 30];

function gameInit(settings, callback) {
    callback({
        name: 'BB',
        duration: BB_DURATIONS[parseInt(settings.difficulty, 10)] || BB_DURATIONS[0],
        labels: {homeLabel: 'Points', visitorLabel: 'Made'},
        bindings: {homeScore: 'homeScore', makes: 'visitorScore'}
    });
}
