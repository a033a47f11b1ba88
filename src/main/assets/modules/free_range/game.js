/*
 * Free Range (FR): shoot from anywhere on the court and track every make and miss. A make is worth
 * two points, three from behind the three-point line. No time limit: the game runs until the player
 * ends it.
 */

function gameInit(settings, callback) {
    callback({
        name: 'FR',
        labels: {homeLabel: 'Points', visitorLabel: 'Attempts'},
        bindings: {homeScore: 'homeScore', shots: 'visitorScore'}
    });
}
