/*
 * Offers a static log(tag, message) call whose body ignores both arguments.
 */
package app.common;

public abstract class Logger {

	public static void log(String away, String str){
	}

}
