/*
 * Runs a script of calls against a live MainActivity and prints each call's result, so the Java
 * side can be exercised without the engine. For each line it tries to convert the arguments for
 * every declared method of that name. It keeps the convertible candidate with the most non-String
 * parameters, invokes it, drains the main looper, and prints either the result or the thrown
 * cause.
 */
package com.priderio.drift;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's C# side. Launches MainActivity under Robolectric as Unity's launcher
 * does, then calls its methods by name, as AndroidJavaObject.Call does, from a calls file (system
 * property "calls", else src/test/calls.txt): one call a line, method|argument|argument...
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String calls = System.getProperty("calls", "src/test/calls.txt");
		for (String line : Files.readAllLines(Paths.get(calls)))
		{
			if (line.isBlank() || line.startsWith("#"))
				continue;
			// The -1 limit keeps trailing empty fields, so "f|a|" passes two arguments, the second
			// one empty.
			String[] parts = line.split("\\|", -1);
			String[] args = Arrays.copyOfRange(parts, 1, parts.length);
			Method method = null;
			Object[] values = null;
			// Starting below zero lets an all-String method, which scores 0, still be chosen.
			// Example: onEvent|e|5 converts for both onEvent(String, String) and onEvent(String,
			// int); the int one scores 1 and wins. On a tie, the first candidate found is kept.
			int best = -1;
			for (Method candidate : MainActivity.class.getDeclaredMethods())
			{
				Object[] converted = candidate.getName().equals(parts[0])
						? convert(candidate.getParameterTypes(), args) : null;
				if (converted == null)
					continue;
				int score = 0;
				for (Class<?> type : candidate.getParameterTypes())
					score += type == String.class ? 0 : 1;
				if (score > best)
				{
					method = candidate;
					values = converted;
					best = score;
				}
			}
			if (method == null)
			{
				System.out.println(line + " -> no such method");
				continue;
			}
			// Needed for private methods such as Hook and debug.
			method.setAccessible(true);
			try
			{
				Object result = method.invoke(activity, values);
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println(line + " -> " + result);
			}
			catch (InvocationTargetException e)
			{
				System.out.println(line + " -> threw " + e.getCause());
			}
		}
	}

	private static Object[] convert(Class<?>[] types, String[] args)
	{
		if (types.length != args.length)
			return null;
		Object[] values = new Object[args.length];
		try
		{
			for (int i = 0; i < args.length; i++)
			{
				// A null result means the candidate does not fit. That happens with a wrong count,
				// an unsupported type, an unparsable number, or a boolean other than exact
				// lowercase true or false, since parseBoolean would turn other text into false.
				// String[] arguments are split on commas.
				if (types[i] == String.class)
					values[i] = args[i];
				else if (types[i] == int.class)
					values[i] = Integer.parseInt(args[i]);
				else if (types[i] == double.class)
					values[i] = Double.parseDouble(args[i]);
				else if (types[i] == boolean.class && args[i].matches("true|false"))
					values[i] = Boolean.parseBoolean(args[i]);
				else if (types[i] == String[].class)
					values[i] = args[i].split(",");
				else
					return null;
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return values;
	}
}
