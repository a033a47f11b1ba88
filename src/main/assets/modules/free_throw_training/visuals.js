/*
 * Visuals of Free Throw Training (FT) for the app's web pages: GameModule.getVisualsJSURL() gives this file's
 * address (file:///android_asset/modules/free_throw_training/visuals.js). It only registers the module's labels
 * under SportIQ.visuals.FT; no page of the app loads it yet.
 */
var SportIQ = SportIQ || {};
SportIQ.visuals = SportIQ.visuals || {};
SportIQ.visuals.FT = {name: 'Free Throw Training', home: 'Made', visitor: 'Attempts'};
