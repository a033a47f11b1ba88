/*
 * Visuals of Buzzer Beater (BB) for the app's web pages: GameModule.getVisualsJSURL() gives this file's
 * address (file:///android_asset/modules/buzzer_beater/visuals.js). It only registers the module's labels
 * under SportIQ.visuals.BB; no page of the app loads it yet.
 */
var SportIQ = SportIQ || {};
SportIQ.visuals = SportIQ.visuals || {};
SportIQ.visuals.BB = {name: 'Buzzer Beater', home: 'Points', visitor: 'Made'};
