/*
 * Visuals of Head to Head (HH) for the app's web pages: GameModule.getVisualsJSURL() gives this file's
 * address (file:///android_asset/modules/head_to_head/visuals.js). It only registers the module's labels
 * under SportIQ.visuals.HH; no page of the app loads it yet.
 */
var SportIQ = SportIQ || {};
SportIQ.visuals = SportIQ.visuals || {};
SportIQ.visuals.HH = {name: 'Head to Head', home: 'Home', visitor: 'Away'};
