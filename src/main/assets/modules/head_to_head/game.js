/*
 * Head to Head (HH): two players take turns with one ball, home first. A make is worth two points,
 * three from behind the three-point line, for the player whose turn it is; each classified shot
 * passes the ball to the other player. After ten shots each the higher score wins. The score is
 * "home-visitor".
 */

var HH_SHOTS_EACH = 10;

// true while the home player shoots
var hhHome = true;

function gameInit(settings, callback) {
    hhHome = true;
    callback({
        name: 'HH',
        labels: {homeLabel: 'Home', visitorLabel: 'Away'},
        bindings: {homeScore: 'homeScore', visitorScore: 'visitorScore'},
        status: function () {
            return hhHome ? 'Home' : 'Away';
        },
        classified: function (shot) {
            if (shot.make) {
                if (hhHome) {
                    scoreboard.homeScore += shot.points;
                } else {
                    scoreboard.visitorScore += shot.points;
                }
                send(hhHome ? 'HOME_SCORED' : 'VISITOR_SCORED', {
                    points: shot.points,
                    home_score: String(scoreboard.homeScore),
                    visitor_score: String(scoreboard.visitorScore)
                });
            }
            hhHome = !hhHome;
            if (scoreboard.shots >= 2 * HH_SHOTS_EACH) {
                end();
            }
        },
        score: function () {
            return scoreboard.homeScore + '-' + scoreboard.visitorScore;
        }
    });
}
