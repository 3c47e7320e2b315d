package org.pelrenex.goal.core.aut;

import java.awt.Color;
import java.util.Collection;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.util.Colors;

/**
 * Any component that has graphical representation on the canvas.
 * 
 * <p>
 * The basic graphical properties are:
 * <ul>
 *   <li>{@code LABEL}: the label string to be displayed.</li>
 *   <li>{@code POSITION_X}: the x-position, integers.</li>
 *   <li>{@code POSITION_Y}: the y-position, integers.</li>
 *   <li>{@code COLOR}: the fill color in RGB and alpha value.</li>
 *   <li>{@code TEXT_COLOR}: the color of the label string in RGB.</li>
 * </ul>
 * 
 * <p>
 * Any component can be identified by an integer ID.
 * 
 */
public abstract class GraphicComponent extends AutomatonComponent 
{
	private static final long serialVersionUID = -7887914979712678853L;

	public static final String LABEL = "Label";
	public static final String POSITION_X = "X";
	public static final String POSITION_Y = "Y";
	public static final String COLOR = "Color";
	public static final String TEXT_COLOR = "TextColor";
	public static final String OPACITY = "Opacity";
	/**
	 * Opacity values range from 0 to 100; 100 means fully opaque and is not stored.
	 */
	public static final Integer MAX_OPACITY = 100;
	public static final Integer MIN_OPACITY = 0;

	public static final String ACCEPTANCE_CONDITION = "AcceptanceCondition";

	private int id = -1;
	
	protected GraphicComponent(int id)
	{
		this.id = id;
		// Every component holds a property that shows its acceptance condition.
		getProperties().put(ACCEPTANCE_CONDITION, new AcceptanceProperty(this));		
	}
	
	/**
	 * Get the unique identity.
	 * @return
	 */
	public int getID()
	{
		return id;
	}

	/**
	 * Reset the identity of the component.
	 * @param id
	 */
	protected void setID(int id)
	{
		this.id = id;
		
		// Listeners are notified after the ID has changed.
		dispatchAutomatonEvent();
		fireEditableEvent(new EditableEvent(this, null, null));
	}

	/**
	 * Get the label to be displayed.
	 * @return
	 */
	public String getLabel()
	{
		String label = properties.getProperty(LABEL);
		return label == null ? "" : label;
	}

	/**
	 * Set the new label.
	 * @param label
	 * 			the new label.
	 */
	public void setLabel(String label)
	{
		String current = properties.getProperty(LABEL);
		// An unchanged label is kept as it is, so the check below is skipped.
		if (current != null && current.equals(label))
		{
			return;
		}
		
		Automaton aut = getAutomaton();

		// Transition labels are checked against the alphabet only when the automaton asks for
		// validation.
		if (aut != null && aut.isValidateTransitionLabel() && aut.getLabelPosition() == Position.OnTransition)
		{
			if (!aut.getAlphabetType().isValidSymbol(label))
			{
				throw new IllegalArgumentException("Invalid transition symbol: " + label + ".");
			}
		}

		properties.setProperty(LABEL, label);
	}
	
	/**
	 * Return true if and only if the label should be displayed on the drawing.
	 * 
	 * @return
	 * 		true, if the label should be displayed.
	 */
	public abstract boolean isLabelOn();
	
	/**
	 * Get the color of the fill.
	 * @return
	 *        the {@link Color} to draw the shape of component.
	 */
	public Color getColor()
	{
		return Colors.fromString(properties.getProperty(COLOR));
	}
	
	/**
	 * Set the color of the component. The color might 
	 * include the opacity (alpha), to support transparent 
	 * color.
	 * 
	 * @param c
	 *       the new color.
	 */
	public void setColor(Color c)
	{
		Color old = getColor();
		
		// Setting the same color again changes nothing and stores nothing.
		if ((c == null && old == null) || (c != null && c.equals(old)))
		{
			return;
		}

		properties.setProperty(COLOR, Colors.toString(c));
	}
	
	/**
	 * Get the color of the text.
	 * @return
	 */
	public Color getTextColor()
	{
		return Colors.fromString(properties.getProperty(TEXT_COLOR));
	}

	/**
	 * Set the color of the text.
	 * @param c
	 */
	public void setTextColor(Color c)
	{
		Color old = getTextColor();
		
		if ((c == null && old == null) || (c != null && c.equals(old)))
		{
			return;
		}

		properties.setProperty(TEXT_COLOR, Colors.toString(c));
	}
	
	public int getOpacity()
	{
		int a = MAX_OPACITY;
		try
		{
			// A missing or non-numeric value leaves the default of full opacity.
			a = Integer.valueOf(properties.getProperty(OPACITY)).intValue();
		}
		catch (Exception e)
		{
			
		}
		return a;
	}
	
	public void setOpacity(int i)
	{
		// Values outside 0 to 99, including 100, clear the stored opacity, which reads back as
		// 100.
		if (i >= MIN_OPACITY && i < MAX_OPACITY)
		{
			properties.setProperty(OPACITY, String.valueOf(i));
		}
		else
		{
			properties.setProperty(OPACITY, null);
		}
	}
	
	public void clearOpacity()
	{
		// Negative opacity is out of range, so the property is removed.
		setOpacity(-1);
	}
	
	public String getAcceptanceString()
	{
		Automaton aut = getAutomaton();
		
		if (aut != null && aut.getAcc() != null)
		{
			Acc<?> acc = getAutomaton().getAcc();
			return acc.getAcceptanceString(this);
		}
		
		return "";
	}
	
	@Override
	public Collection<String> getBuiltinPropertyNames()
	{
		Collection<String> names =  super.getBuiltinPropertyNames();
		names.add(LABEL);
		names.add(POSITION_X);
		names.add(POSITION_Y);
		names.add(COLOR);
		names.add(TEXT_COLOR);
		names.add(OPACITY);
		names.add(ACCEPTANCE_CONDITION);
		return names;
	}
	
	public void copyInfo(GraphicComponent comp)
	{
		// Blank descriptions, labels and names are not copied, so existing values are kept.
		String str = comp.getDescription();
		if (str != null && !str.trim().isEmpty())
		{
			setDescription(str.trim());
		}
		str = comp.getLabel();
		if (str != null && !str.trim().isEmpty())
		{
			setLabel(str.trim());
		}
		str = comp.getName();
		if (str != null && !str.trim().isEmpty())
		{
			setName(str.trim());
		}
		
		Color color = comp.getColor();
		if (color != null)
		{
			setColor(color);
		}
		
		Color text_color = comp.getTextColor();
		if (text_color != null)
		{
			setTextColor(text_color);
		}
		
		// All of comp's properties are merged in afterwards as well.
		this.properties.addProperties(comp.properties);		
	}
	
	public void appendCustomProperties(GraphicComponent c)
	{
		Properties other = c.getProperties();
		
		Collection<String> builtin = getBuiltinPropertyNames();
		// Description is treated as a custom property here so it is appended too.
		builtin.remove("Description");
		
		Properties ps = new Properties();
		
		for (String name : other.stringPropertyNames())
		{
			if (builtin.contains(name))
			{
				continue;
			}
			
			String value = other.getProperty(name);
			
			// Properties with an identical value already present are not appended again.
			if (properties.containsKey(name) && properties.getProperty(name).equals(value))
			{
				continue;
			}
			
			ps.setProperty(name, value);
		}

		properties.appendProperties(ps);		
	}
	
	@Override
	public int hashCode()
	{
		// Hashes on the ID, which setID may change, so the component should not be in a hash set
		// while its ID changes.
		return id;
	}
}
