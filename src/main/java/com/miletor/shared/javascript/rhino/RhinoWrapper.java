/*
 * Hosts a Rhino JavaScript runtime for game scripts and bridges events in both directions. The
 * constructor creates one global scope and binds objects, event prototypes and Java methods into
 * it. loadJSFile, evaluateScript and callFunction then run code in that scope. The binders, the
 * script runners and the timer callbacks each enter a Rhino Context on the calling thread and exit
 * it afterwards; the timer callbacks run on the "js-timer" thread. Events from the event service
 * come in through dispatchEvent and go to script and Java listeners, while the script-side
 * dispatchEvent sends events out through dispatchToJava.
 */
package com.miletor.shared.javascript.rhino;

import com.miletor.shared.javascript.JavascriptEvent;
import com.miletor.shared.javascript.JavascriptEventListener;
import com.miletor.shared.javascript.JavascriptWrapper;
import com.miletor.shared.javascript.Scoreboard;
import com.miletor.shared.services.EventService;
import com.miletor.shared.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.FunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class RhinoWrapper extends ScriptableObject implements JavascriptWrapper {

	private static final String TAG = RhinoWrapper.class.getSimpleName();

	/**
	 * Used only by dispatchToJava; set it through setEventService before any script dispatches an
	 * event.
	 */
	EventService eventService;
	/**
	 * Next interval id, read and incremented under the timerTasks lock.
	 */
	int intervalIndex = 0;
	
	/**
	 * Live interval tasks by id, so cancelInterval can find them. Locked because setInterval and
	 * cancelInterval can also be called from callbacks on the timer thread.
	 */
	HashMap<Integer, TimerTask> timerTasks = new HashMap<Integer, TimerTask>();

	/**
	 * Context from the most recent openContext call. The methods themselves use
	 * Context.getCurrentContext(), which belongs to the thread that entered it.
	 */
	Context js;
	Timer timer;

	Scriptable scope;

	/**
	 * Listeners by event type; in dispatchToJs, script functions run before Java listeners.
	 */
	HashMap<String, List<Function>> eventListeners = new DefaultHashMap<String, List<Function>>(new LinkedList<Function>());
	HashMap<String, List<JavascriptEventListener>> javaEventListeners = new DefaultHashMap<String, List<JavascriptEventListener>>(new LinkedList<JavascriptEventListener>());

	public RhinoWrapper() {
		// The context stays entered until the exitContext below. The nested open and exit pairs
		// inside the binding calls only raise and lower Rhino's entry count.
		openContext();

		scope = js.initStandardObjects();
		bindJavaObjectAsJavascriptVariable("console", new Console());
		bindJavaObjectAsJavascriptVariable("scoreboard", new Scoreboard());

		timer = new Timer("js-timer");

		// defineClass registers each class under its getClassName, so Event, CustomEvent and
		// GameEvent exist as names in scripts.
		bindJavaClassAsJavascriptPrototype(Event.class);
		bindJavaClassAsJavascriptPrototype(CustomEvent.class);
		bindJavaClassAsJavascriptPrototype(GameEvent.class);

		bindJavaMethodAsJavascriptFunction("setTimeout");
		bindJavaMethodAsJavascriptFunction("setInterval");
		bindJavaMethodAsJavascriptFunction("cancelInterval");
		// addEventListener is also overloaded for Java listeners, and getMethods returns methods
		// in no fixed order, so the parameter types select the Rhino Function overload.
		bindJavaMethodAsJavascriptFunction("addEventListener", new Class[] { String.class, Function.class });

		// Scripts calling dispatchEvent reach dispatchToJava and send events out to the event
		// service, while the Java dispatchEvent methods deliver to script listeners.
		try {
			Method method = RhinoWrapper.class.getMethod("dispatchToJava", new Class[] { Event.class });
			bindJavaMethodAsJavascriptFunction("dispatchEvent", method, this);
		} catch (NoSuchMethodException nsme) {
			Log.e(TAG, "Did not find method dispatchToJava");
			throw new IllegalStateException(nsme);
		}

		exitContext();

		// Registered after the context is exited. A "stop" event reaching dispatchToJs cancels the
		// timer, which discards pending timeouts and intervals.
		addEventListener("stop", new JavascriptEventListener() {
			public void onEvent(JavascriptEvent e) {
				timer.cancel();
			}
		});
	}

	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}

	/**
	 * Interpreted mode (optimization level -1) and the custom wrap factory are set on every entry,
	 * so each binding and call uses them.
	 */
	private void openContext() {
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.setWrapFactory(new InterceptWrapFactory());
		cx.setLanguageVersion(Context.VERSION_1_8);
		this.js = cx;
	}

	private void exitContext() {
		Context.exit();
	}

	/**
	 * Resolves the method on the runtime class by exact parameter types, for names that have
	 * overloads.
	 */
	protected void bindJavaMethodAsJavascriptFunction(String methodName, Class ... params) {
		Method method = null;
		try {
			method = this.getClass().getMethod(methodName, params);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		bindJavaMethodAsJavascriptFunction(methodName, method, (ScriptableObject) this);
	}

	public void bindJavaObjectAsJavascriptVariable(String variableName, Object object) {
		Log.d(TAG, "binding object " + variableName);
		openContext();
		this.scope.put(variableName, this.scope, object);
		exitContext();
	}

	/**
	 * Binds the first public method of this object's class with that name. For an overloaded name,
	 * the one chosen depends on getMethods order.
	 */
	public void bindJavaMethodAsJavascriptFunction(String methodName) {
		Method[] methods = this.getClass().getMethods();

		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				bindJavaMethodAsJavascriptFunction(methodName, method, (ScriptableObject) this);
				break;
			}
		}
	}

	/**
	 * Same lookup on another object's class, but each binding goes through a JavaMethodWrapper, so
	 * the target needs a matching call overload in that wrapper.
	 */
	public void bindJavaMethodAsJavascriptFunction(String methodName, Object object) {
		Log.d(TAG, "Wrapping method " + methodName);
		Method[] methods = object.getClass().getMethods();

		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				bindJavaMethodAsJavascriptFunction(methodName, method, new JavaMethodWrapper(object, method));
				break;
			}
		}
	}

	public void bindJavaMethodAsJavascriptFunction(String methodName, ScriptableObject scriptable) {
		Method[] methods = scriptable.getClass().getMethods();

		for (Method method : methods) {

			if (method.getName().equals(methodName)) {

				bindJavaMethodAsJavascriptFunction(methodName, method, scriptable);

				break;
			}

		}
	}

	/**
	 * Three cases. A method with a shared Function parameter on a plain object gets a new
	 * JavaMethodWrapper. An object that already is a wrapper is used as is. Otherwise the method
	 * itself backs the FunctionObject, with object as its receiver. The function is then stored in
	 * the global scope under methodName, replacing any earlier binding of that name.
	 */
	public void bindJavaMethodAsJavascriptFunction(String methodName, Method method, ScriptableObject object) {
		openContext();
		FunctionObject javascriptFunction = null;
		boolean wrappingRequired = false;
		for (Class paramType : method.getParameterTypes()) {
			if (paramType.equals(com.miletor.shared.javascript.Function.class)) {
				Log.d(TAG, "Wrapping method " + methodName);
				wrappingRequired = true;
				break;
			}
		}

		if (wrappingRequired && !(object instanceof JavaMethodWrapper)) {
			JavaMethodWrapper wrapper = new JavaMethodWrapper(object, method);
			javascriptFunction = new FunctionObject(methodName, wrapper.getMethod(), wrapper);
		} else if (object instanceof JavaMethodWrapper) {
			Log.d(TAG, "Already wrapped method " + methodName);
			JavaMethodWrapper wrapper = (JavaMethodWrapper) object;
			javascriptFunction = new FunctionObject(methodName, wrapper.getMethod(), wrapper);
		} else {
			Log.d(TAG, "Not wrapping method " + methodName);
			javascriptFunction = new FunctionObject(methodName, method, object);
		}
		this.scope.put(methodName, this.scope, javascriptFunction);
		exitContext();
	}

	/**
	 * Errors from defineClass are printed, not thrown.
	 */
	public void bindJavaClassAsJavascriptPrototype(Class<? extends ScriptableObject> clazz) {
		try {
			ScriptableObject.defineClass(scope, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing file is logged and nothing runs; once the stream is open, it is closed after
	 * evaluation whether or not evaluation succeeds.
	 */
	public void loadJSFile(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			loadJSFile(in);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File " + path + " not found");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Evaluates the whole stream in the global scope under the source name "game". Read errors are
	 * printed, and script errors propagate after the context is exited. The stream is not closed
	 * here; the caller keeps ownership of it.
	 */
	public void loadJSFile(InputStream s) {
		openContext();

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(s));
			Context.getCurrentContext().evaluateReader(scope, reader, "game", 1, null);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			exitContext();
		}
	}

	/**
	 * function must be a WrappedFunction. Arguments are converted as in the by-name overload, but
	 * script errors reach the caller.
	 */
	public Object callFunction(com.miletor.shared.javascript.Function function, Object... params) {
		openContext();

		Function jsInit = ((WrappedFunction) function).getFunction();

		if (params == null) {
			params = new Object[] {};
		} else {
			for (int i = 0; i < params.length; i++) {
				if (params[i] instanceof com.miletor.shared.javascript.Function) {
					com.miletor.shared.javascript.Function functionParameter = (com.miletor.shared.javascript.Function) params[i];
					params[i] = this.scope.get(functionParameter.getName(), this.scope);
				}
			}
		}
		
		Object returnValue;
		try {
			returnValue = jsInit.call(Context.getCurrentContext(), this.scope, this.scope, params);
		} finally {
			exitContext();
		}
		Log.d(TAG, "RhinoWrapper return from function: " + function.getName() + " is " + returnValue);
		return returnValue;
	}
	
	/**
	 * Looks up a global function by name. A null params becomes an empty array, and each shared
	 * Function argument is replaced, in the caller's array, by the global of the same name. For
	 * example, the anonymous Function in main named "initCallback" is passed as the script's
	 * global initCallback. EcmaError and EvaluatorException are logged and yield null.
	 */
	public Object callFunction(String functionName, Object... params) {
		openContext();
		Function jsInit = (Function) this.scope.get(functionName, this.scope);

		if (params == null) {
			params = new Object[] {};
		} else {
			for (int i = 0; i < params.length; i++) {
				if (params[i] instanceof com.miletor.shared.javascript.Function) {
					com.miletor.shared.javascript.Function functionParameter = (com.miletor.shared.javascript.Function) params[i];
					params[i] = this.scope.get(functionParameter.getName(), this.scope);
				}
			}
		}

		Object result = null;
		try {
			result = jsInit.call(Context.getCurrentContext(), this.scope, this.scope, params);
		} catch (EcmaError ee) {
			Log.d(TAG, "There was an error occured while invoking function " + functionName);
			ee.printStackTrace();
		} catch (EvaluatorException ee) {
			Log.d(TAG, "There was an error occured while invoking function " + functionName);
			ee.printStackTrace();
		} finally {
			exitContext();
		}
		return result;
	}

	/**
	 * One-shot: runs f once on the timer thread after timeout milliseconds.
	 */
	public void setTimeout(final Function f, Integer timeout) {
		Log.d(TAG, "setTimeout for " + f.toString() + " with timeout " + timeout);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runTimerCallback(f, "timeout");
			}

		}, timeout);
	}

	/**
	 * Runs f on the timer thread in a Context of its own. A script error is logged, so the timer
	 * thread and later callbacks keep running.
	 */
	private void runTimerCallback(Function f, String kind) {
		openContext();
		try {
			// The wrapper itself is passed as this, not the global scope.
			f.call(Context.getCurrentContext(), scope, this, new Object[] {});
		} catch (RuntimeException re) {
			Log.e(TAG, "Error in " + kind + " callback");
			re.printStackTrace();
		} finally {
			exitContext();
		}
	}

	/**
	 * Runs f every timeout milliseconds, starting after one timeout, and returns the id for
	 * cancelInterval; ids start at 0 and go up by one per call. With fixed-rate scheduling, runs
	 * delayed by a slow callback are made up in quick succession.
	 */
	public int setInterval(final Function f, Integer timeout) {
		Log.d(TAG, "setInterval for " + f.toString() + " with timeout " + timeout);
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				runTimerCallback(f, "interval");
			}

		};
		int id;
		synchronized (timerTasks) {
			id = intervalIndex++;
			timerTasks.put(id, timerTask);
		}
		timer.scheduleAtFixedRate(timerTask, timeout, timeout);
		return id;
	}

	/**
	 * An unknown or already cancelled id is ignored. purge then drops cancelled tasks from the
	 * timer queue.
	 */
	public void cancelInterval(int id) {
		Log.d(TAG, "Cancelling interval " + id);
		TimerTask timerTask;
		synchronized (timerTasks) {
			timerTask = timerTasks.remove(id);
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		timer.purge();
	}

	/**
	 * Script listeners accumulate, so adding the same function twice makes it run twice per event.
	 */
	public void addEventListener(String type, Function listener) {
		Log.d(TAG, "addEventListener: " + type + " f: " + listener.toString());
		List<Function> listeners = eventListeners.get(type);
		listeners.add(listener);
	}

	@Override
	public void addEventListener(String type, JavascriptEventListener listener) {
		List<JavascriptEventListener> listeners = javaEventListeners.get(type);
		listeners.add(listener);
	}

	/**
	 * Detail keys keep only the text after the last '.', lowercased, so
	 * "com.miletor.basketball.wilson.extra.MADE" becomes "made". Values are read with the full
	 * key. The action keeps its case, so "...action.Shot" becomes "Shot". Keys with the same
	 * suffix collapse into one entry.
	 */
	@Override
	public void dispatchEvent(com.miletor.shared.services.Event event) {
		Map details = new HashMap();
		for (Object key : event.getDetails().keySet()) {
			details.put(key.toString().substring(key.toString().lastIndexOf('.') + 1).toLowerCase(), event.getValue(key.toString()));
		}
		// A CustomEvent keeps bubbles true, so the dispatch below reaches the listeners of the
		// short action name, for example "Shot".
		Event e = new CustomEvent(event.getAction().substring(event.getAction().lastIndexOf('.') + 1), new JavascriptMap(details));
		dispatchEvent(e);
	}

	/**
	 * Only this package's Event type is accepted; the cast fails for any other JavascriptEvent.
	 */
	public void dispatchEvent(JavascriptEvent event) {
		Log.d(TAG, "Dispatching event: " + event.getType());
		dispatchToJs((Event) event);
	}

	/**
	 * Reverses the mapping above: "made" becomes "com.miletor.basketball.wilson.extra.MADE". The
	 * event must be a CustomEvent whose details contain "action"; that entry names the action and
	 * is left out of the extras. setEventService must run first.
	 */
	public void dispatchToJava(Event event) {
		Map<String, Object> details = new HashMap<String, Object>();
		ScriptableObject jsDetails = ((CustomEvent) event).details;

		Object[] ids = jsDetails.getAllIds();

		for (Object id : ids) {
			String k = id.toString();
			if (!k.equals("action")) {
				details.put("com.miletor.basketball.wilson.extra." + k.toString().toUpperCase(), jsDetails.get(k));
			}

		}

		// The action comes from CustomEvent.get, that is, the details entry "action": a value
		// "Shot" gives "com.miletor.basketball.wilson.action.Shot".
		com.miletor.shared.services.Event e = eventService.createEvent("com.miletor.basketball.wilson.category.GAME_EVENT",
				"com.miletor.basketball.wilson.action." + event.get("action").toString(), details);

		eventService.fireEvent(e);
	}

	/**
	 * bubbles is checked once, before any listener runs, so stopPropagation inside a listener does
	 * not stop the rest. Each listener list is copied first, so a listener added during dispatch
	 * waits for the next event. Each script listener gets its own context entry and receives the
	 * event as its one argument. A script exception propagates and skips every remaining listener,
	 * Java ones included.
	 */
	private void dispatchToJs(Event event) {
		Log.d(TAG, "Should be dispatching: " + event.bubbles);
		if (!event.bubbles) {
			Log.d(TAG, "Event does not bubble, not dispatching to JS");
		} else {
			List<Function> listeners = new LinkedList<Function>(eventListeners.get(event.getType()));
			for (Function f : listeners) {
				openContext();
				try {
					f.call(Context.getCurrentContext(), scope, scope, new Object[] { event });
				} finally {
					exitContext();
				}
			}
			for (JavascriptEventListener l : new LinkedList<JavascriptEventListener>(javaEventListeners.get(event.getType()))) {
				l.onEvent(event);
			}
		}
	}

	/**
	 * Script errors propagate after the context is exited, under the source name "External
	 * Script".
	 */
	@Override
	public void evaluateScript(String script) {
		openContext();

		try {
			Context.getCurrentContext().evaluateString(scope, script, "External Script", 1, null);
		} finally {
			exitContext();
		}
	}

	/**
	 * After cancel, setTimeout and setInterval throw IllegalStateException from the Timer, and
	 * nothing already scheduled runs again.
	 */
	@Override
	public void stop() {
		timer.cancel();
		js = null;
	}

	@Override
	public String getClassName() {
		return getClass().getName();
	}

	/**
	 * Calls the formatter once with 1000 and logs the result. When bound as in main, scripts reach
	 * it through a JavaMethodWrapper because of its shared Function parameter.
	 */
	public void setFormatter(String viewLabel, com.miletor.shared.javascript.Function formatter) {
		Log.d(TAG, "XXX: " + callFunction(formatter, 1000));
	}

	/**
	 * Manual run: loads testgame.js from the classpath, calls its init with initCallback, and
	 * dispatches SessionStart. After two seconds it dispatches a Shot event with made set to true.
	 */
	public static void main(String[] args) throws InterruptedException {
		RhinoWrapper rhino = new RhinoWrapper();

		rhino.loadJSFile(RhinoWrapper.class.getResourceAsStream("/testgame.js"));
		rhino.bindJavaMethodAsJavascriptFunction("setFormatter");
		rhino.callFunction("init", new com.miletor.shared.javascript.Function() {

			@Override
			public String getName() {
				return "initCallback";
			}

		});
		rhino.dispatchEvent(new Event("SessionStart"));

		Thread.sleep(2000);

		rhino.dispatchEvent(new CustomEvent("Shot", new JavascriptMap(new HashMap() {{
			put("made", new Boolean(true));
		}})));

	}

}
