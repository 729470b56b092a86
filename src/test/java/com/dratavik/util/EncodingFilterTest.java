/*
 * Tests that EncodingFilter, given a config returning a chosen string, prints a delay, waits at
 * least that long, then calls the chain; a helper captures stdout to read the delay.
 */
package com.dratavik.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.servlet.FilterConfig;

import org.junit.Test;

public class EncodingFilterTest {
	private boolean passed;

	private int delay(String number) throws Exception {
		EncodingFilter filter = new EncodingFilter();
		// The proxy answers every FilterConfig method with number, which is null in the second
		// test.
		filter.init((FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { FilterConfig.class }, (p, m, a) -> number));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The finally block restores stdout even if doFilter throws.
		System.setOut(new PrintStream(printed));
		try {
			filter.doFilter(null, null, (req, res) -> passed = true);
		} finally {
			System.setOut(out);
		}
		// Strips "=" signs, so "==612==" parses as 612.
		return Integer.parseInt(printed.toString().replace("=", "").trim());
	}

	@Test
	public void holdsRequestThenPassesItOn() throws Exception {
		long start = System.nanoTime();
		int n = delay("700");
		assertTrue(passed);
		assertTrue(n >= 500 && n < 700);
		// Dividing nanoseconds by 1000000 gives milliseconds.
		assertTrue((System.nanoTime() - start) / 1000000 >= n);
	}

	@Test
	public void missingNumberKeepsDefault() throws Exception {
		int n = delay(null);
		// A null parameter still yields a delay in [500, 2000).
		assertTrue(n >= 500 && n < 2000);
	}
}
