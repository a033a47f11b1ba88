/*
 * Visuals of All games (GL) for the app's web pages: GameModule.getVisualsJSURL() gives this file's
 * address (file:///android_asset/modules/global/visuals.js). It only registers the module's labels
 * under SportIQ.visuals.GL; no page of the app loads it yet.
 */
var SportIQ = SportIQ || {};
SportIQ.visuals = SportIQ.visuals || {};
SportIQ.visuals.GL = {name: 'All games', home: 'Points', visitor: 'Attempts'};
