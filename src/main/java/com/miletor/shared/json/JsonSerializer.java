/*
 * Converts the app's model objects to JSON text and fills already-created model objects from
 * parsed JSON, with one enum constant per supported model type and a reflective fallback for every
 * other class. Callers choose a constant with get(Class), which returns the first constant whose
 * type accepts the class and caches that choice, or otherwise GENERIC. The public toJson and
 * fromJson methods build or parse the org.json.me containers, call the per-constant doToJson and
 * doFromJson hooks, and catch JSON exceptions themselves. GENERIC walks public getters by
 * reflection, applies @JsonIgnore and @JsonParse, and shares static caches of getters, property
 * names and annotation lookups across threads.
 */
package com.miletor.shared.json;

import com.miletor.shared.model.Achievement;
import com.miletor.shared.model.Entity;
import com.miletor.shared.model.Equipment;
import com.miletor.shared.model.Identifiable;
import com.miletor.shared.model.Measurement;
import com.miletor.shared.model.Player;
import com.miletor.shared.model.PlayerCardSnapshot;
import com.miletor.shared.model.ServiceToken;
import com.miletor.shared.model.Session;
import com.miletor.shared.model.Shot;
import com.miletor.shared.model.UserProperty;
import com.miletor.shared.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Constant order matters: getJsonSerializer tests constants in declaration order and takes the
 * first whose class is assignable from the requested one, so the model types must stay above
 * GENERIC, whose Object.class matches everything.
 */
@SuppressWarnings({"rawtypes"})
public enum JsonSerializer {

	PLAYER(Player.class) {
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
			final Player player = (Player) o;
			jsonObject.put("jerseyNumber", player.getJerseyNumber());
			jsonObject.put("name", player.getName());
			jsonObject.put("email", player.getEmail());
			jsonObject.put("height", player.getHeight());
			jsonObject.put("gender", player.getGender());
			jsonObject.put("dateOfBirth", player.getDateOfBirth());
			// Only the card's frame string is written, and a null card omits the key.
			if (player.getPlayerCard() != null) {
				jsonObject.put("playerCard", player.getPlayerCard().getFrame());
			}
			if (player.getPassword() != null) {
				jsonObject.put("password", player.getPassword());
			}
			// If several equipments have type "Ball", each put overwrites the previous one, so the
			// last in iteration order wins; its address is used, or its identifier when the
			// address is null.
			if (player.getEquipments() != null) {
				for (Equipment e : player.getEquipments()) {
					if ("Ball".equals(e.getType())) {
						jsonObject.put("equipment", e.getAddress() != null ? e.getAddress() : e.getIdentifier());
					}
				}
			}
			// Each user property becomes a {"name", "value"} object, and the "properties" array is
			// written even when empty.
			JSONArray arr = new JSONArray();

			for (UserProperty p : player.getUserProperties()) {
				JSONObject po = new JSONObject();
				po.put("name", p.getName());
				po.put("value", p.getValue());
				arr.put(po);
			}
			jsonObject.put("properties", arr);
		}

		// The four reads for email, jerseyNumber, name and height throw JSONException on a missing
		// key, which fromJson catches after earlier setters have run, so the player can be left
		// partly updated.
		protected void doFromJson(JSONObject object, Object o) throws JSONException {
			final Player player = (Player) o;
			player.setEmail(object.getString("email"));
			player.setJerseyNumber(object.getString("jerseyNumber"));
			player.setName(object.getString("name"));
			player.setHeight(object.getInt("height"));
			
			if (object.has("playerCard")) {
				// Requires the player to already hold a card object, because the frame is copied
				// into it rather than a new card being created.
				player.getPlayerCard().setFrame(object.getString("playerCard"));
			}
			if (object.has("gender")) {
				player.setGender(object.getString("gender"));
			}
			if (object.has("dateOfBirth")) {
				// A bad date is rethrown as IllegalArgumentException, which the public fromJson
				// wrappers do not catch, so unlike JSON errors it reaches the caller.
				try {
					player.setDateOfBirth(ISO8601.toDate(object.getString("dateOfBirth")));
				} catch (ParseException e) {
					throw new IllegalArgumentException("Failed to parse player ISO birth date from " + object.getString("dateOfBirth") + " due to " + e.getMessage());
				}
			}
		}
	},
	SERVICE_TOKEN(ServiceToken.class){
        @Override
        protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
            final ServiceToken token = (ServiceToken) o;
            jsonObject.put("date", token.getDate());
            jsonObject.put("service", token.getService());
            jsonObject.put("token", token.getToken());
        }

        @Override
        protected void doFromJson(JSONObject object, Object o) throws JSONException {
        }
    },
	ACHIEVEMENT(Achievement.class) {
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
			final Achievement achievement = (Achievement) o;
			jsonObject.put("identifier", achievement.getIdentifier());
			jsonObject.put("date", achievement.getDate());
			jsonObject.put("achieved", achievement.getAchieved());
		}

		protected void doFromJson(JSONObject object, Object o) throws JSONException {
		}
	},
	SESSION(Session.class) {
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
			final Session session = (Session) o;
			jsonObject.put("identifier", session.getIdentifier());
			jsonObject.put("courtType", session.getCourtType());
			jsonObject.put("date", session.getDate());
			jsonObject.put("wbr", session.getWbr());
			jsonObject.put("difficulty", session.getDifficulty());
			jsonObject.put("duration", session.getDuration());
			jsonObject.put("module", session.getModule());
			jsonObject.put("submodule", session.getSubmodule());
			jsonObject.put("score", session.getScore());
			jsonObject.put("latitude", session.getLatitude());
			jsonObject.put("longitude", session.getLongitude());

			// Related objects are written as references only: the venue and player identifiers and
			// equipment addresses, not their fields.
			if (session.getVenue() != null) {
				jsonObject.put("venue", session.getVenue().getIdentifier());
			}
			JSONArray equipments = new JSONArray();
			for (Equipment equipment : session.getEquipments()) {
				equipments.put(equipment.getAddress());
			}

			jsonObject.put("equipments", equipments);
			JSONArray players = new JSONArray();
			for (Player player : session.getPlayers()) {
				players.put(player.getIdentifier());
			}

			jsonObject.put("players", players);
		}

		// Required keys are identifier, courtType, date, difficulty, module and submodule; a
		// missing wbr or duration becomes 0, and a missing score becomes null.
		protected void doFromJson(JSONObject object, Object o) throws JSONException {
			final Session session = (Session) o;
			session.setIdentifier(object.getString("identifier"));
			session.setCourtType(object.getInt("courtType"));
			try {
				session.setDate(ISO8601.toDate(object.getString("date")));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Failed to parse session ISO date from " + object.getString("date") + " due to " + e.getMessage());
			}
			session.setWbr(object.optLong("wbr"));
			session.setDifficulty(object.getInt("difficulty"));
			session.setDuration(object.optInt("duration"));
			session.setModule(object.getString("module"));
			session.setSubmodule(object.getInt("submodule"));
			session.setScore(object.optString("score", null));
			// Coordinates are read as text and parsed, so a missing key leaves the session's
			// current value, and non-numeric text throws NumberFormatException.
			String lat = object.optString("latitude", null);
			String lon = object.optString("longitude", null);
			if (lat != null) {
				session.setLatitude(Double.parseDouble(lat));
			}
			if (lon != null) {
				session.setLongitude(Double.parseDouble(lon));
			}
		}
	},
	SHOT(Shot.class) {
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
			final Shot shot = (Shot) o;
			jsonObject.put("identifier", shot.getIdentifier());
			jsonObject.put("distance", shot.getDistance());
			jsonObject.put("make", shot.getMake());
			jsonObject.put("points", shot.getPoints());
			jsonObject.put("sessionTime", shot.getSessionTime());
			jsonObject.put("date", shot.getDate());
			// The shot must have a session, and only its identifier is written; doFromJson does
			// not restore this link.
			jsonObject.put("session", shot.getSession().getIdentifier());
		}

		protected void doFromJson(JSONObject object, Object o) throws JSONException {
			final Shot shot = (Shot) o;
			shot.setIdentifier(object.getString("identifier"));
			shot.setDistance(Double.parseDouble(object.getString("distance")));
			shot.setMake(object.getBoolean("make"));
			shot.setPoints(object.getInt("points"));
			shot.setSessionTime(object.optInt("sessionTime"));
			try {
				shot.setDate(ISO8601.toDate(object.getString("date")));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Failed to parse shot ISO date from " + object.getString("date") + " due to " + e.getMessage());
			}
		}
	},
	MEASUREMENT(Measurement.class) {
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
			final Measurement m = (Measurement) o;
			jsonObject.put("identifier", m.getIdentifier());
			jsonObject.put("type", m.getType());
			// The equipment is required and written by address, while session and shot are
			// optional identifier references.
			jsonObject.put("equipment", m.getEquipment().getAddress());
			if (m.getSession() != null) {
				jsonObject.put("session", m.getSession().getIdentifier());
			}
			if (m.getShot() != null) {
				jsonObject.put("shot", m.getShot().getIdentifier());
			}
			jsonObject.put("value", m.getValue());
			jsonObject.put("date", m.getDate());
		}

		protected void doFromJson(JSONObject object, Object o) throws JSONException {
			final Measurement m = (Measurement) o;
			m.setIdentifier(object.getString("identifier"));
			m.setType(object.getString("type"));
			// References are not resolved into objects here: the session and equipment identifiers
			// go into the measurement's reference map, keyed by Session.class and Equipment.class,
			// and an absent key leaves that entry unset.
			String sessionId = object.optString("sessionIdentifier", null);
			if (sessionId != null) {
				m.getReferenceIdentifiers().put(Session.class, sessionId);
			}
			String equipmentId = object.optString("equipmentIdentifier", null);
			if (equipmentId != null) {
				m.getReferenceIdentifiers().put(Equipment.class, equipmentId);
			}
			try {
				m.setDate(ISO8601.toDate(object.getString("date")));
			} catch (ParseException e) {
				throw new IllegalArgumentException("Failed to parse measurement ISO date from " + object.getString("date") + " due to " + e.getMessage());
			}
			m.setValue(Double.parseDouble(object.getString("value")));
		}

		// Pairs array items startIndex to endIndex - 1 with the collection's elements from its
		// first onward, so the collection must already hold at least endIndex - startIndex
		// measurements; for example, startIndex 10 and endIndex 15 fill elements 0 to 4 from items
		// 10 to 14. With too few elements, iterator.next() throws NoSuchElementException.
		protected void doFromJson(JSONArray array, Collection o, int startIndex, int endIndex) throws JSONException {
			final Iterator iterator = o.iterator();
			for (int i = startIndex; i < endIndex; i++) {
				doFromJson(array.getJSONObject(i), iterator.next());
			}
		}
	},
	EQUIPMENT(Equipment.class) {
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
			final Equipment equipment = (Equipment) o;
			// The address, when present, is sent under "identifier", and doFromJson stores that
			// value back into the identifier field, so after a round trip the address becomes the
			// identifier.
			jsonObject.put("identifier", equipment.getAddress() != null ? equipment.getAddress() : equipment.getIdentifier());
			jsonObject.put("name", equipment.getName());
			jsonObject.put("type", equipment.getType());
		}

		protected void doFromJson(JSONObject object, Object o) throws JSONException {
			final Equipment equipment = (Equipment) o;
			equipment.setIdentifier(object.getString("identifier"));
			equipment.setType(object.getString("type"));
			equipment.setName(object.getString("name"));
		}
	},
	PLAYERCARD_SNAPSHOT(PlayerCardSnapshot.class) {
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
			final PlayerCardSnapshot playerCardSnapshot = (PlayerCardSnapshot) o;
			jsonObject.put("identifier", playerCardSnapshot.getIdentifier());
			jsonObject.put("date", playerCardSnapshot.getDate());
		}

		protected void doFromJson(JSONObject object, Object o) throws JSONException {
			final PlayerCardSnapshot pcs = (PlayerCardSnapshot) o;
			pcs.setIdentifier(object.getString("identifier"));
			try {
				final Date date = ISO8601.toDate(object.getString("date"));
				pcs.setDate(date);
			} catch (ParseException e) {
				throw new IllegalArgumentException("Failed to parse player card snapshot ISO date from " + object.getString("date") + " due to " + e.getMessage());
			}
		}
	},
	GENERIC(Object.class) {

		// Object.getClass is resolved once here because getReadMethods picks it up as a
		// parameterless get* method; doToJson compares against it to skip a "class" property. If
		// the lookup fails, the field stays null and nothing is skipped.
		final Method GET_CLASS_METHOD;

		{
			Method GET_CLASS_METHOD1;
			try {
				GET_CLASS_METHOD1 = Object.class.getDeclaredMethod("getClass");
			} catch (NoSuchMethodException e) {
				GET_CLASS_METHOD1 = null;
				e.printStackTrace();
			}
			GET_CLASS_METHOD = GET_CLASS_METHOD1;
		}

		// Types written directly as JSON values instead of being walked as beans. Lookups use the
		// exact class, so an unlisted subclass of Date or of Number is walked as a bean; the
		// primitive entries match getter return types, and the boxed ones match runtime values.
		@SuppressWarnings("unchecked")
		private Set<Class> JSON_PRIMITIVE_TYPES = new HashSet<Class>(Arrays.<Class>asList(
				Date.class,
				Integer.class,
				Double.class,
				String.class,
				Float.class,
				Boolean.class,
				Long.class,
				Number.class,
				long.class,
				int.class,
				double.class,
				float.class,
				boolean.class));

		public void addPrimitiveType(Class clazz) {
			JSON_PRIMITIVE_TYPES.add(clazz);
		}

		final boolean hasJsonIgnore(final Method method) {
			return hasJsonAnnotation(method, JsonIgnore.class);
		}

		final boolean hasJsonParse(final Method method) {
			return hasJsonAnnotation(method, JsonParse.class);
		}

		// Caches true and false results per annotation type and per getter in the shared
		// annotations map, so each method is inspected once. Interface methods match by name
		// alone, and only the declaring class's direct interfaces are searched.
		final boolean hasJsonAnnotation(final Method method, final Class <? extends Annotation> annotationClass) {

			Map<Method, Boolean> hasAnnotation = annotations.get(annotationClass);
			if (hasAnnotation == null) {
				hasAnnotation = new ConcurrentHashMap<Method, Boolean>();
				annotations.put(annotationClass, hasAnnotation);
			}

			Boolean result = hasAnnotation.get(method);
			if (result != null) {
				return result;
			}

			if (method.getAnnotation(annotationClass) != null) {
				hasAnnotation.put(method, Boolean.TRUE);
				return true;
			}

			// Look for the annotation on a same-named method of the declaring class's interfaces,
			// skipping PlayerCard and Metadata interfaces.
			for (final Class iface : method.getDeclaringClass().getInterfaces()) {
				if (iface.getSimpleName().contains("PlayerCard") || iface.getSimpleName().contains("Metadata")) {
					continue;
				}
				for (final Method ifaceMethod : iface.getMethods()) {
					if (ifaceMethod.getName().equals(method.getName()) && ifaceMethod.getAnnotation(annotationClass) != null) {
						hasAnnotation.put(method, Boolean.TRUE);
						return true;
					}
				}
			}
			
			hasAnnotation.put(method, Boolean.FALSE);
			return false;
		}

		// Each element is walked by GENERIC's own bean logic, never by the type-specific
		// constants, so a list of sessions yields every getter rather than the SESSION layout.
		// Nulls and elements whose class is @JsonIgnore are dropped, which shortens the array.
		protected void doToJson(Object o, JSONArray jsonArray) throws JSONException {
			final Collection c = (Collection) o;
			for (Object obj : c) {
				if (obj == null || JsonSerializer.hasJsonIgnore(obj.getClass())) {
					continue;
				}
				if (!JSON_PRIMITIVE_TYPES.contains(obj.getClass())) {
					final JSONObject jo = new JSONObject();
					doToJson(obj, jo);
					jsonArray.put(jo);
				} else {
					jsonArray.put(obj);
				}
			}
		}

		// A null object leaves jsonObject empty, and a value type throws because it has no
		// properties; callers put such values directly instead.
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {

			if (o == null) {
				return;
			}

			if (JSON_PRIMITIVE_TYPES.contains(o.getClass())) {
				throw new RuntimeException("Can not convert primitives (" + o.getClass() + ") to JSON object");
			}

			if (JsonSerializer.hasJsonIgnore(o.getClass())) {
				return;
			}

			// Maps become objects keyed by each key's toString(); null and value-type values are
			// put as they are, and other values are walked recursively.
			if (Map.class.isAssignableFrom(o.getClass())) {
				final Map map = (Map) o;
				for (Object key : map.keySet()) {
					final Object value = map.get(key);
					if (value != null && !JSON_PRIMITIVE_TYPES.contains(value.getClass())) {
						final JSONObject jo = new JSONObject();
						doToJson(value, jo);
						jsonObject.put(key.toString(), jo);
					} else {
						jsonObject.put(key.toString(), value);
					}
				}
				return;
			}

			// Nested objects are walked with no record of visited ones, so the graph reached
			// through getters must be acyclic. Key order follows the getter HashSet and is not
			// fixed.
			for (Method method : getReadMethods(o.getClass())) {
				if (method == null) {
					continue;
				}

				// A getter declared to return Object is called here to learn its runtime class and
				// called again below, so it runs twice.
				Class returnType = method.getReturnType();
				if (returnType.equals(Object.class)) {
					try {
						Object resultObject = method.invoke(o);
						if (resultObject != null) {
							returnType = resultObject.getClass();
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
                    } catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}

				// A @JsonIgnore getter is hidden unless it returns an Identifiable; in that case
				// its identifier reference is still written below, and only the nested object is
				// suppressed.
				if (method.equals(GET_CLASS_METHOD) || (hasJsonIgnore(method) && !Identifiable.class.isAssignableFrom(returnType))) {
					continue;
				}

				if (Collection.class.isAssignableFrom(returnType) || returnType.isArray()) {
					// For collections, the element type comes from the getter's single generic
					// argument and is null for raw, wildcard or type-variable returns; only each
					// element's own class is then checked.
					final Class elementType = returnType.isArray() ? returnType.getComponentType() : JsonSerializer.getElementType(method);
					// A declared element type marked @JsonIgnore omits the whole property, not
					// just its elements.
					if (elementType != null && JsonSerializer.hasJsonIgnore(elementType)) {
						continue;
					}

					final JSONArray jsonArray = new JSONArray();
					Collection collection;

                    // A failing getter drops only this property, and the rest of the object is
                    // still written.
                    try {
                        if (returnType.isArray()) {
                            collection = JsonSerializer.toList(method.invoke(o));
                        } else {
                            collection = (Collection) method.invoke(o);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

					// A getter returning null, or a null array turned into null by toList, omits
					// the key instead of writing an empty array.
					if (collection == null) {
						continue;
					}
					for (Object obj : collection) {
						if (obj == null || JsonSerializer.hasJsonIgnore(obj.getClass())) {
							continue;
						}
						if (!JSON_PRIMITIVE_TYPES.contains(obj.getClass())) {
							final JSONObject jo = new JSONObject();
							doToJson(obj, jo);
							jsonArray.put(jo);
						} else {
							jsonArray.put(obj);
						}
					}
					jsonObject.put(getPropertyName(method), jsonArray);
				} else {
					// A return type marked @JsonIgnore is skipped unless it is Identifiable, which
					// still gets its identifier written and is nested unless the getter itself is
					// ignored.
					if (JsonSerializer.hasJsonIgnore(returnType) && !Identifiable.class.isAssignableFrom(returnType)) {
						continue;
					}
					if (!JSON_PRIMITIVE_TYPES.contains(returnType)) {
						final JSONObject jo = new JSONObject();
						try {
							Object child = method.invoke(o);
							if (child != null) {
								final String propertyName = getPropertyName(method);
								// For example, a getVenue() returning an Identifiable writes
								// "venueIdentifier" with its identifier, and also "venue" as a
								// nested object unless the getter is @JsonIgnore.
								if (Identifiable.class.isAssignableFrom(returnType)) {
									jsonObject.put(propertyName + "Identifier", ((Identifiable) child).getIdentifier());
								}
								if (!hasJsonIgnore(method)) {
									doToJson(child, jo);
									jsonObject.put(propertyName, jo);
								}
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
                        } catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					} else {
						try {
							final String propertyName = getPropertyName(method);
							Object result = method.invoke(o);
							// @JsonParse marks a getter whose value is JSON text; the text is
							// parsed and nested as an object, so the result must be non-null and
							// its toString() must be a JSON object.
							if (hasJsonParse(method)) {
								result = new JSONObject(result.toString());
							}
							jsonObject.put(propertyName, result);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
                        } catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		protected void doFromJson(JSONObject object, Object o) throws JSONException {
		}
	},
	NULL(Object.class) {
		protected void doToJson(Object o, JSONObject jsonObject) throws JSONException {
		}

		protected void doFromJson(JSONObject object, Object o) throws JSONException {
		}
	};

	// Caches the type-specific constant chosen for each class; GENERIC is never stored, so
	// unmatched classes rescan values() on every get call.
	private static Map<Class, JsonSerializer> MAPPING = new ConcurrentHashMap<Class, JsonSerializer>();
	// For each annotation type, maps each getter to whether it, or a same-named method on a direct
	// interface, carries that annotation.
	private static Map<Class<? extends Annotation>, Map<Method, Boolean>> annotations = new ConcurrentHashMap<Class<? extends Annotation>, Map<Method, Boolean>>();
	// Maps a class to whether it or one of its direct interfaces is @JsonIgnore.
	private static final ConcurrentHashMap<Class, Boolean> HAS_JSON_IGNORE = new ConcurrentHashMap<Class, Boolean>();
	// Maps a class to the getter set built by getReadMethods.
	private static final ConcurrentHashMap<Class, Set<Method>> READ_METHODS = new ConcurrentHashMap<Class, Set<Method>>();
	// Maps a getter to its derived JSON key.
	private static final ConcurrentHashMap<Method, String> PROPERTY_NAMES = new ConcurrentHashMap<Method, String>();
	private static final String TAG = JsonSerializer.class.getSimpleName();

	// get compares this with isAssignableFrom, so subclasses and implementations of the type match
	// as well.
	private Class clazz;

	protected abstract void doToJson(Object o, JSONObject jsonObject) throws JSONException;

	protected abstract void doFromJson(JSONObject object, Object o) throws JSONException;

	// Only GENERIC overrides this; on any other constant, toJson(Collection) logs an error and
	// returns "[]".
	protected void doToJson(Object o, JSONArray jsonArray) throws JSONException {
		Log.e(TAG, "doToJsonArray not implemented for " + this.getClass());
	}

	// Only MEASUREMENT overrides this; other constants log an error and leave the collection
	// unchanged.
	protected void doFromJson(JSONArray object, Collection o, int startIndex, int endIndex) throws JSONException {
		Log.e(TAG, "doFromJsonArray not implemented for " + this.getClass());
	}

	JsonSerializer(Class clazz) {
		this.clazz = clazz;
	}

	// Java selects this overload at compile time whenever the argument's static type is a
	// Collection; it returns null after a JSON error.
	public String toJson(Collection o) {
		final JSONArray jsonArray = new JSONArray();
		try {
			doToJson(o, jsonArray);
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			return null;
		}
		return jsonArray.toString();
	}

	// Returns null on JSONException, while runtime exceptions such as GENERIC's value-type
	// rejection propagate.
	public String toJson(Object o) {
		final JSONObject jsonObject = new JSONObject();
		try {
			doToJson(o, jsonObject);
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}

	// JSON errors are printed and not rethrown, so the caller cannot tell a partial fill from a
	// complete one.
	public void fromJson(JSONObject jsonObject, Object o) {
		try {
			doFromJson(jsonObject, o);
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}

	// Malformed text or a missing required key leaves the entity unchanged or partly filled, and
	// no error is reported.
	public void fromJson(String json, Entity e) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			doFromJson(jsonObject, e);
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}

	// Returns -1 when the text does not parse as a JSON array, so 0 means a valid empty array.
	public int countObjects(String json) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
		return jsonArray.length();
	}
	
	public void fromJson(String json, Collection<Entity> o) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			doFromJson(jsonArray, o, 0, jsonArray.length());
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}

	// Same as the full-array form but over the half-open item range from startIndex to endIndex -
	// 1.
	public void fromJson(String json, Collection<Entity> o, int startIndex, int endIndex) {
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			doFromJson(jsonArray, o, startIndex, endIndex);
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}

	public static JsonSerializer get(final Class clazz) {
		JsonSerializer serializer = MAPPING.get(clazz);
		if (serializer == null) {
			serializer = getJsonSerializer(clazz);
		}
		return serializer;
	}

	// For example, Session.class fails PLAYER, SERVICE_TOKEN and ACHIEVEMENT, matches SESSION and
	// is cached; a class that matches no model type reaches GENERIC and gets it back uncached.
	private static JsonSerializer getJsonSerializer(final Class clazz) {
		for (final JsonSerializer serializer : values()) {
			if (!serializer.clazz.isAssignableFrom(clazz)) {
				continue;
			}
			if (serializer == NULL) {
				break;
			}
			if (serializer == GENERIC) {
				break;
			}
			MAPPING.put(clazz, serializer);
			return serializer;
		}
		return GENERIC;
	}

	// Checks the class's own annotation, then its direct interfaces; if reading the class
	// annotation throws an Error, the error is logged and the interface check alone decides.
	// putIfAbsent keeps the first result stored when threads race.
	private static boolean hasJsonIgnore(final Class clazz) {
		if (!HAS_JSON_IGNORE.containsKey(clazz)) {
			boolean failed = false;
			try {
				if (clazz.getAnnotation(JsonIgnore.class) != null) {
					HAS_JSON_IGNORE.putIfAbsent(clazz, true);
					return true;
				}
			} catch (final Error e) {
				failed = true;
				Log.d(TAG, "Catching error while getting annotations for type " + clazz + " caused by j2objc 1.1 and higher: " + e.getClass());
			}
			for (final Class iface : clazz.getInterfaces()) {
				if (iface.getAnnotation(JsonIgnore.class) != null) {
					if (failed) {
						Log.d(TAG, "Working with interface " + iface + " for type " + clazz + " instead which has @JsonIgnore annotation.");
					}
					HAS_JSON_IGNORE.putIfAbsent(clazz, true);
					return true;
				}
			}
			if (failed) {
				Log.d(TAG, "Didn't find @JsonIgnore annotation for type " + clazz + ".");
			}
			HAS_JSON_IGNORE.putIfAbsent(clazz, false);
			return false;
		}
		return HAS_JSON_IGNORE.get(clazz);
	}

	// Collects public parameterless get* methods, including inherited ones and getClass, then adds
	// those declared on the direct interfaces, which also serve when getMethods throws an Error.
	// An interface method is a distinct Method from its implementation, so a getter can appear
	// twice; both map to one key, which is then written twice. Methods named is* are not included.
	private static Set<Method> getReadMethods(final Class clazz) {
		if (READ_METHODS.containsKey(clazz)) {
			return READ_METHODS.get(clazz);
		}

		final Set<Method> readMethods = new HashSet<Method>();
		boolean failed = false;
		try {
			for (final Method method : clazz.getMethods()) {
				if (method.getName().startsWith("get") && method.getParameterTypes().length == 0) {
					readMethods.add(method);
				}
			}
		} catch (final Error e) {
			failed = true;
			Log.d(TAG, "Catching error while reading getters for type " + clazz + " caused by j2objc 1.1 and higher: " + e.getClass());
		}
		for (final Class iface : clazz.getInterfaces()) {
			for (final Method method : iface.getDeclaredMethods()) {
				if (method.getName().startsWith("get") && method.getParameterTypes().length == 0) {
					if (failed) {
						Log.d(TAG, "Working with interface " + iface + " for type " + clazz + " instead which has getter " + method);
					}
					readMethods.add(method);
				}
			}
		}
		READ_METHODS.putIfAbsent(clazz, readMethods);
		return readMethods;
	}

	// For example, List<Shot> gives Shot.class, while a raw List, List<? extends Shot> or Map<K,
	// V> gives null.
	private static Class getElementType(final Method method) {
		final Type type = method.getGenericReturnType();
		if (type instanceof ParameterizedType) {
			final Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (args.length == 1 && args[0] instanceof Class) {
				return (Class) args[0];
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Collection toList(final Object array) {
		if (array == null) {
			return null;
		}
		final Collection list = new ArrayList();
		for (int i = 0; i < Array.getLength(array); i++) {
			list.add(Array.get(array, i));
		}
		return list;
	}

	// Lowercases only the first character, so "JerseyNumber" gives "jerseyNumber" and "URL" gives
	// "uRL"; originalStr must not be null.
	public static String uncapitalize(final String originalStr, final Locale locale) {
		if (originalStr.isEmpty()) {
			return originalStr;
		}
		final String first = originalStr.substring(0, 1).toLowerCase(locale);
		final String rest = originalStr.substring(1);
		StringBuilder uncapStr = new StringBuilder(first).append(rest);
		return uncapStr.toString();
	}

	private static String getPropertyName(final Method method) {
		String propertyName;
		if (PROPERTY_NAMES.containsKey(method)) {
			propertyName = PROPERTY_NAMES.get(method);
		} else {
			// Removes the three-letter "get" prefix, and the fixed English locale keeps keys
			// independent of the default locale: "getId" gives "id" even where Turkish rules would
			// lowercase "I" to a dotless i.
			propertyName = uncapitalize(method.getName().substring(3), Locale.ENGLISH);
			PROPERTY_NAMES.putIfAbsent(method, propertyName);
		}
		return propertyName;
	}
}
