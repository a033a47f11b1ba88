/*
 * Lets an interface be backed by a protobuf message through a dynamic proxy: each interface call
 * goes to the message method with the same name and parameter types. Resolved methods are cached
 * in a static map keyed first by message class and then by interface method, so each lookup
 * happens once per class. Dates cross the boundary as epoch milliseconds: a Date argument becomes
 * its getTime() long, and a Date return is rebuilt from the Long the message returns.
 */
package com.miletor.shared.model;

import com.google.protobuf.GeneratedMessageV3;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtobufInvocationHandler implements InvocationHandler {
    private static final Map<Class, Map<Method, Method>> METHODS = new ConcurrentHashMap<>();
    private GeneratedMessageV3 protobufMessage;

    public ProtobufInvocationHandler(GeneratedMessageV3 protobufMessage) {
        this.protobufMessage = protobufMessage;
    }

    @Override
    public Object invoke(Object proxy, Method proxyMethod, Object[] args) throws Throwable {
        Method method = getMethod(proxyMethod);
        // Dates are stored as epoch milliseconds in the protobuf message
        switch (args == null ? 0 : args.length) {
            case 0:
                switch (proxyMethod.getReturnType().getName()) {
                    case "java.util.Date":
                        // The message getter must return a long, which invoke boxes to Long; for
                        // example, 1000 becomes a Date one second after the epoch.
                        return new Date((Long) method.invoke(protobufMessage, args));
                    default:
                        break;
                }
                break;
            case 1:
                // An argument whose declared parameter type is java.util.Date is converted,
                // including subclasses such as timestamps.
                switch (proxyMethod.getParameterTypes()[0].getName()) {
                    case "java.util.Date":
                        return method.invoke(protobufMessage, ((Date) args[0]).getTime());
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return method.invoke(protobufMessage, args);
    }

    private Method getMethod(Method proxyMethod) throws NoSuchMethodException {
        Class clazz = protobufMessage.getClass();
        Map<Method, Method> methods = METHODS.get(clazz);
        if (methods == null) {
            methods = new ConcurrentHashMap<>();
            METHODS.put(clazz, methods);
        }
        Method method = methods.get(proxyMethod);
        if (method == null) {
            switch (Arrays.toString(proxyMethod.getParameterTypes())) {
                case "[java.util.Date]":
                    // Date-taking setters resolve to the message's primitive long overload,
                    // matching the getTime() value passed by invoke; if no such method exists,
                    // NoSuchMethodException is thrown.
                    method = clazz.getMethod(proxyMethod.getName(), Long.TYPE);
                    break;
                default:
                    method = clazz.getMethod(proxyMethod.getName(), proxyMethod.getParameterTypes());
                    break;
            }
            methods.put(proxyMethod, method);
        }
        return method;
    }
}
