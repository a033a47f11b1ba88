/*
 * Free Throw Training (FT): a set of free throws from the line, counting makes out of attempts. Each
 * make is worth one point; the game ends after the last free throw of the set (or when the player
 * ends it). The score is the number of makes.
 */

var FT_FREE_THROWS = 10;

function gameInit(settings, callback) {
    callback({
        name: 'FT',
        labels: {homeLabel: 'Made', visitorLabel: 'Attempts'},
        bindings: {makes: 'homeScore', shots: 'visitorScore'},
        points: function (distance) { return 1; },
        status: function () {
            var left = FT_FREE_THROWS - scoreboard.shots;
            return left + (left == 1 ? ' Free throw' : ' Free throws');
        },
        classified: function (shot) {
            if (shot.make) {
                scoreboard.homeScore += shot.points;
            }
            if (scoreboard.shots >= FT_FREE_THROWS) {
                end();
            }
        }
    });
}
