/*
 * Global (GL): the statistics of all games together, not a game one plays. Loaded like the others,
 * it keeps the plain count the framework gives: points of the makes, makes out of attempts.
 */

function gameInit(settings, callback) {
    callback({
        name: 'GL',
        labels: {homeLabel: 'Points', visitorLabel: 'Attempts'},
        bindings: {homeScore: 'homeScore', shots: 'visitorScore'}
    });
}
