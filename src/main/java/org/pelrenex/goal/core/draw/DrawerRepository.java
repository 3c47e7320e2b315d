package org.pelrenex.goal.core.draw;

import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.util.ClassSelector;

/**
 * The repository of drawers in GOAL.
 * 
 * 
 */
public class DrawerRepository {

	/*
	 * The drawer which draws an editable object.
	 */
	private static Map<Class<?>, Class<? extends EditableDrawer<? extends Editable>>> map = new HashMap<Class<?>, Class<? extends EditableDrawer<? extends Editable>>>();

	/*
	 * The drawer which draws an idle or incomplete object.
	 */
	private static Map<Class<?>, Class<? extends IdleDrawer<?>>> idle_map = new HashMap<Class<?>, Class<? extends IdleDrawer<?>>>();

	/**
	 * Bind a drawer class to an editable class.
	 * 
	 * <pre>
	 * <code>addDrawer(FSA.class, FSADrawer.class);
	 * </code>
	 * </pre>
	 * 
	 * 
	 * @param cls
	 *            an editable class
	 * @param drawer
	 *            the drawer class for the editable class.
	 */
	public static void addDrawer(Class<? extends Editable> cls,
			Class<? extends EditableDrawer<? extends Editable>> drawer) {
		map.put(cls, drawer);
	}

	/**
	 * Return the corresponding drawer for the editable object. For example, for
	 * an FSA object, this method will return an FSADrawer.
	 * 
	 * This method uses the reflection technology to construct a new
	 * EditableDrawer object.
	 * 
	 * @param obj
	 *            the editable object.
	 * @return the corresponding drawer
	 * @throws UnsupportedException
	 *             if GOAL cannot find a drawer for the editable object.
	 */
	public static EditableDrawer<? extends Editable> getDrawer(Editable obj)
			throws UnsupportedException {
		// ClassSelector picks the registered key that matches obj; null means no drawer is bound
		// for its class or any supertype.
		Class<?> obj_cls = ClassSelector.select(map.keySet(), obj);
		if (obj_cls == null) {
			throw new UnsupportedException("Cannot find the drawer for the object.");
		}
		Class<? extends EditableDrawer<? extends Editable>> drawer_cls = map
				.get(obj_cls);

		try {
			Constructor<? extends EditableDrawer<? extends Editable>> cons;
			try {
				// A constructor taking the exact runtime class is tried first, then one taking the
				// registered class.
				cons = drawer_cls.getConstructor(obj.getClass());
			} catch (NoSuchMethodException e) {
				cons = drawer_cls.getConstructor(obj_cls);
			}
			// Every reflection failure is rethrown as UnsupportedException, so callers see a
			// single checked exception type.
			return cons.newInstance(obj);
		} catch (SecurityException e) {
			throw new UnsupportedException(e);
		} catch (NoSuchMethodException e) {
			// This warning is logged only when neither constructor exists, and it names the
			// signature the drawer class must provide.
			Logger
					.getLogger(DrawerRepository.class.toString())
					.warning(
							new StringBuilder("The drawer class ")
									.append(drawer_cls.getCanonicalName())
									.append(" " + "should have a constructor which accepts one argument with type ")
									.append(obj_cls.getCanonicalName()).append(
											".").toString());
			throw new UnsupportedException(e);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedException(e);
		} catch (InstantiationException e) {
			throw new UnsupportedException(e);
		} catch (IllegalAccessException e) {
			throw new UnsupportedException(e);
		} catch (InvocationTargetException e) {
			throw new UnsupportedException(e);
		}
	}

	/**
	 * Bind an idle drawer class to a class.
	 * 
	 * @param cls
	 *            a class of objects to draw
	 * @param drawer
	 *            the idle drawer class for the class.
	 */
	public static void addIdleDrawer(Class<?> cls,
			Class<? extends IdleDrawer<?>> drawer) {
		idle_map.put(cls, drawer);
	}

	/**
	 * Return the corresponding idle drawer for the object.
	 * 
	 * This method uses the reflection technology to construct a new
	 * IdleDrawer object.
	 * 
	 * @param obj
	 *            the object.
	 * @param x
	 *            The base line.
	 * @param y
	 *            The minimum height.
	 * @param r
	 *            The visible area, may be <code>null</code>.
	 * @return the corresponding drawer
	 * @throws UnsupportedException
	 *             if GOAL cannot find a drawer for the object.
	 */
	@SuppressWarnings("unchecked")
	public static IdleDrawer<?> getIdleDrawer(Object obj, int x, int y,
			Rectangle r) throws UnsupportedException {
		Class<?> obj_cls = ClassSelector.select(idle_map.keySet(), obj);
		if (obj_cls == null) {
			throw new UnsupportedException("Cannot find the drawer for the object.");
		}
		Class<? extends IdleDrawer<?>> drawer_cls = idle_map.get(obj_cls);

		try {
			Constructor<? extends IdleDrawer<?>> cons;
			try {
				// Idle drawers must offer a constructor taking (object type, int, int, Rectangle);
				// the exact runtime type is tried first.
				cons = drawer_cls.getConstructor(obj.getClass(), Integer.TYPE,
						Integer.TYPE, Rectangle.class);
			} catch (NoSuchMethodException e) {
				cons = drawer_cls.getConstructor(obj_cls, Integer.TYPE,
						Integer.TYPE, Rectangle.class);
			}
			// x and y are autoboxed and then unboxed to match the int parameters.
			return cons.newInstance(obj, x, y, r);
		} catch (SecurityException e) {
			throw new UnsupportedException(e);
		} catch (NoSuchMethodException e) {
			Logger
					.getLogger(DrawerRepository.class.toString())
					.warning(
							new StringBuilder("The drawer class ")
									.append(drawer_cls.getCanonicalName())
									.append(" "
											+ "should have a constructor which accepts four arguments with types ")
									.append(obj_cls.getCanonicalName()).append(
											", int, int, and Rectangle.").toString());
			throw new UnsupportedException(e);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedException(e);
		} catch (InstantiationException e) {
			throw new UnsupportedException(e);
		} catch (IllegalAccessException e) {
			throw new UnsupportedException(e);
		} catch (InvocationTargetException e) {
			throw new UnsupportedException(e);
		}
	}

}
