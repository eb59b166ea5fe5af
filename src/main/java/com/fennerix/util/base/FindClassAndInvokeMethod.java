package com.fennerix.util.base;

import java.lang.reflect.Method;

/**
 * 实现反射找类并调用其具体方法和查询类的方法
 */
public class FindClassAndInvokeMethod {

	/**
	 * 调用具体类的方法
	 * 
	 * @param instance
	 *            类实例(只有类实例,才能执行非静态方法)
	 * @param methodName
	 *            方法名
	 * @param args
	 *            传入参数值
	 * @param paramTypes
	 *            传入参数类型,指定重载的方法
	 * @return 方法的返回值
	 * 
	 */
	public static Object invokeMethod(Object instance, String methodName, Object[] args, Class<?>[] paramTypes)
			throws Exception {

		// getMethod finds public methods only, including inherited ones, and paramTypes must match
		// the declared parameter types exactly.
		Class<?> clazz = instance.getClass();
		Method method = clazz.getMethod(methodName, paramTypes);

		return method.invoke(instance, args);
	}

	/**
	 * 调用类的静态方法
	 * 
	 * @param className
	 *            类名(带包名)
	 * @param methodName
	 *            方法名
	 * @param args
	 *            传入参数值
	 * @param paramTypes
	 *            传入参数类型,指定重载的方法
	 * @return 方法的返回值
	 * 
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>[] paramTypes)
			throws Exception {

		Class<?> clazz = Class.forName(className);

		Method method = clazz.getMethod(methodName, paramTypes);

		// For a static method the receiver is ignored, so passing the Class object is harmless.
		return method.invoke(clazz, args);

	}

	/**
	 * 创建类的实例(有构造参数的类)
	 * 
	 * @param className
	 *            类名(带包名)
	 * @param args
	 *            传入参数
	 * @return 实例
	 */
	public static Object newInstance(String className, Object[] args) throws Exception {

		Class<?> newoneClass = Class.forName(className);

		// 得到参数列表
		Class<?>[] argsClass = new Class<?>[args.length];

		for (int i = 0, j = args.length; i < j; i++) {
			// Uses runtime classes, so a constructor declared with a primitive or a supertype
			// parameter is not matched, and a null argument throws.
			argsClass[i] = args[i].getClass();
		}
		// 得到构造器
		java.lang.reflect.Constructor<?> cons = newoneClass.getConstructor(argsClass);
		// 创建一个实例
		return cons.newInstance(args);
	}

	/**
	 * 打印某个类的公共方法及其参数类型
	 * 
	 * @param className
	 *            类名(带包名)
	 */
	private static void getMethodInfo(String className) {

		try {
			Class<?> clazz = Class.forName(className);
			Method[] method = clazz.getMethods();

			for (int i = 0; i < method.length; i++) {
				// 得到方法的名称
				String methodName = method[i].getName();
				System.out.println("方法名称:" + methodName);
				// 得到方法的参数类型
				Class<?>[] params = method[i].getParameterTypes();
				for (int j = 0; j < params.length; j++) {
					String paramClassName = params[j].getName();
					System.out.println("参数名称:" + paramClassName);
				}
				System.out.println("*****************************");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
}
