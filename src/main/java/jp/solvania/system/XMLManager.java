/*
 * Builds implementations of interfaces from XML-like tagged text and writes the matching empty tag
 * template. creations takes the elements that peckElement returns for the interface's simple name.
 * For each element, createValue reads the element named after every method, cast converts that
 * text to the method's return type, and the results go into a map behind a Proxy whose XMLHandler
 * answers calls from it. output and newLayer write the layout these lookups use: a tag per method,
 * numbered tags from 1 for each array level, and nested interfaces as their own tagged blocks.
 */
package jp.solvania.system;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * XMLライクなInterface用リソース生成マネージャです。<br>
 * このファイルでは、単純なInterfaceの組み立て後返還処理が記述されています。<br>
 * また、このファイルがあるとInterfaceを<br>
 * Interface内に組み込むことが出来ます。<br>
 * 次のような形にします。<br>
 *
 * <pre>
 * Interface test {
 * 	Interface test1 {
 *
 * 	}
 * }
 * </pre>
 *
 * 一部対応できないパターンがあります。<br>
 * 用途に用いるのは構わないのですが<br>
 * 同じ変数名は統一するようにしましょう。<br>
 * また、コンストラクタはこういった仕組みで作成することは出来ません。<br>
 *
 */
public class XMLManager {
	/**
	 * Answers proxy calls from the method-name map; equals and toString are handled by name before
	 * the map is consulted.
	 */
	private static class XMLHandler implements InvocationHandler, Serializable {
		private HashMap<String, Object> value;
		public XMLHandler(HashMap<String, Object> value) {
			this.value = value;
		}
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			if(method.getName() == "equals") {
				if(args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
					InvocationHandler handler = Proxy.getInvocationHandler(args[0]);
					if(XMLHandler.class.isInstance(handler)) {
						XMLHandler casted = (XMLHandler) handler;
						// Two proxies are equal when both use this handler and their maps are
						// equal; anything else, including null, is not equal.
						return this.value.equals(casted.value);
					}
				}
				return false;
			}
			if(method.getName() == "toString") {
				// Prints the map as {name=value, ...}, for example {a=1, b=[2, 3]}.
				StringBuffer buf = new StringBuffer();
				buf.append('{');
				for(Iterator<Map.Entry<String, Object>> it=this.value.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<String, Object> entry = it.next();
					buf.append(entry.getKey());
					buf.append("=");

					// A type that cast leaves as null prints as null, and a primitive array is boxed
					// for printing.
					if(entry.getValue() != null && entry.getValue().getClass().isArray()) {
						Object[] array = new Object[Array.getLength(entry.getValue())];
						for(int c=0; c<array.length; c++)
							array[c] = Array.get(entry.getValue(), c);
						buf.append(Arrays.toString(array));
					}
					else
						buf.append(entry.getValue());

					if(it.hasNext())
						buf.append(", ");
				}
				buf.append('}');
				return buf.toString();
			}

			// Object's methods with no parsed element are invoked on the value map itself, for
			// example hashCode. An interface method with no element gives null, or 0 or false for a
			// primitive.
			if(!this.value.containsKey(method.getName())) {
				if(method.getDeclaringClass() == Object.class)
					return method.invoke(this.value, args);
				if(method.getReturnType().isPrimitive())
					return Array.get(Array.newInstance(method.getReturnType(), 1), 0);
				return null;
			}


			// Every call returns the same stored object, so an array result handed out is the one
			// kept in the map.
			return this.value.get(method.getName());
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object cast(Class<?> target,  String element, int cnt) {
		// Arrays recurse level by level. The primitive branches parse the text with the wrapper's
		// valueOf, so text that does not parse throws NumberFormatException, char takes the first
		// character, and boolean is true only for true in any letter case.
		if(target.isArray()) {
			// Array levels are tagged by depth, 1 for the outermost and the next number for each
			// inner level, so in the layout output writes, an int[][] method m holding
			// <m><1><2>3</2><2>4</2></1></m> yields {{3, 4}}.
			String[] values = ExtraMethod.peckElement(element, String.valueOf(cnt));
			// Array.set unboxes the elements of a primitive array such as int[].
			Object dst = Array.newInstance(
					target.getComponentType(),
					values.length);
			for(int c=0; c<values.length; c++) {
				Array.set(dst, c, cast(target.getComponentType(), values[c], cnt+1));
			}
			return dst;
		}
		else if(target.equals(int.class))
			return Integer.valueOf(element);
		else if(target.equals(byte.class))
			return Byte.valueOf(element);
		else if(target.equals(short.class))
			return Short.valueOf(element);
		else if(target.equals(long.class))
			return Long.valueOf(element);
		else if(target.equals(float.class))
			return Float.valueOf(element);
		else if(target.equals(double.class))
			return Double.valueOf(element);
		else if(target.equals(char.class))
			return Character.valueOf(element.charAt(0));
		else if(target.equals(boolean.class))
			return Boolean.valueOf(element);
		else if(target.equals(java.lang.String.class))
			return element;
		else if(target.isInterface()) {
			// A nested interface is looked up under its own simple name inside this element,
			// matching how output nests it.
			return XMLManager.creation(element, target);
		}
		else if(target.isEnum()) {
			// The text must be the exact constant name, or valueOf throws
			// IllegalArgumentException.
			return Enum.valueOf((Class<Enum>)target, element);
		}
		// Any other type, such as a boxed Integer or a class, gives null, which the handler then
		// returns.
		return null;
	}
	private static HashMap<String, Object> createValue(Class<?> target, String resource) {
		// A class that is not an interface gives no map.
		if(!target.isInterface())
			return null;
		HashMap<String, Object> values = new HashMap<String, Object>();
		for(Method method : target.getMethods()) {
			// Values are keyed by method name, so overloads share one entry and the last in
			// getMethods order wins. Only the first element with the name is used, and a method
			// with no element gets no entry.
			String elements[] = ExtraMethod.peckElement(resource, method.getName());
			if(elements.length > 0) {
				Object cast = cast(method.getReturnType(), elements[0], 1);
				values.put(method.getName(), cast);
			}
		}
		return values;
	}
	public static <E> E creation(String resource, Class<E> base) {
		Object[] creations = creations(resource, base);
		if(creations.length > 0)
			return (E) creations[0];
		return null;
	}
	@SuppressWarnings("unchecked")
	public static <E> E[] creations(String resource, Class<E> base) {
		String values[] = ExtraMethod.peckElement(resource, base.getSimpleName());
		// The array has one slot per string that peckElement returns, so when it returns none,
		// creation gives null.
		E[] instances = (E[]) Array.newInstance(base, values.length);
		for(int cnt=0; cnt<values.length; cnt++) {
			// Each proxy is defined in the system class loader and implements only base.
			instances[cnt] = (E) Proxy.newProxyInstance(
					ClassLoader.getSystemClassLoader(),
					new Class[]{base},
					new XMLHandler(createValue(base, values[cnt]))
					);
		}
		return instances;
	}
	private static String newLayer(Class<?> target, int cnt) {
		// An array level writes a numbered tag pair around the next level; an int[] at depth 1
		// becomes the line <1></1>.
		if(target.isArray())
		return new StringBuilder("\n").append('<').append(cnt).append('>')
				.append(newLayer(target.getComponentType(), cnt+1))
				.append('<').append('/').append(cnt).append('>')
				.append('\n').toString();
		else if(target.isInterface())
			return new StringBuilder("\n").append(output(target)).append("\n").toString();
		// Leaf types add nothing, leaving the innermost tag pair empty for a value to be written
		// in.
		return "";
	}
	/**
	 * For interface Foo { int a(); } this returns <Foo>, a tab-indented <a></a> line and </Foo>,
	 * joined by newlines.
	 */
	public static String output(Class<?> target) {
		StringBuffer buffer = new StringBuffer();
		buffer.append('<');
		buffer.append(target.getSimpleName());
		buffer.append('>');
		buffer.append('\n');
		for(Method method : target.getMethods()){
			buffer.append('\t');
			buffer.append('<');
			buffer.append(method.getName());
			buffer.append('>');
			// Doubled newlines are collapsed and every newline gets a tab, so the numbered tags
			// sit one level deeper than the method tag.
			if(method.getReturnType().isArray())
				buffer.append(newLayer(method.getReturnType(), 1).replaceAll("\n\n", "\n").replaceAll("\n", "\n\t"));
			else if(method.getReturnType().isInterface()){
				// A nested interface block goes on its own lines, each indented one more tab, and
				// the closing method tag is then tabbed to match.
				buffer.append(
						new StringBuilder("\n\t").append(
							output(method.getReturnType()).replaceAll("\n", "\n\t")
						).toString()
						);
				buffer.append('\n');
				buffer.append('\t');
			}
			buffer.append('<');
			buffer.append('/');
			buffer.append(method.getName());
			buffer.append('>');
			buffer.append('\n');
		}
		buffer.delete(buffer.length()-1, buffer.length());
		buffer.append('\n');
		buffer.append('<');
		buffer.append('/');
		buffer.append(target.getSimpleName());
		buffer.append('>');
		return buffer.toString();
	}

	private XMLManager() {
	}
}
