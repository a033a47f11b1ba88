/*
 * Visuals of Free Range (FR) for the app's web pages: GameModule.getVisualsJSURL() gives this file's
 * address (file:///android_asset/modules/free_range/visuals.js). It only registers the module's labels
 * under SportIQ.visuals.FR; no page of the app loads it yet.
 */
var SportIQ = SportIQ || {};
SportIQ.visuals = SportIQ.visuals || {};
SportIQ.visuals.FR = {name: 'Free Range', home: 'Points', visitor: 'Attempts'};
