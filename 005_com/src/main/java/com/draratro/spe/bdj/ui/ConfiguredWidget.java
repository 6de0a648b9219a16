package com.draratro.spe.bdj.ui;

/**
 * A configured widget is a widget loaded from the application settings.
 *
 *                   KEY                                 TYPE    DESCRIPTION
 *
 * <button-name>.open-event = ONFOCUS | ONPUSH            string  When to paint child widget, when focus gained or pushed
 * <button-name>.widget-type= SINGLEIMAGE                 string  The type of widget used by the button
 *
 * <button-name>.image      =  <button-name>.png          string  Image that represents child widget
 * <button-name>.xy         =  320, 230                   coords  Position of image
 **/
public class ConfiguredWidget extends ContainerWidget
{
	public static final String TYPE_SINGLE_IMAGE = "SINGLEIMAGE";

	public static final String EVENT_ON_FOCUS = "ONFOCUS";
	public static final String EVENT_ON_PUSH  = "ONPUSH";

	private String name;
	private String openEvent;

	public ConfiguredWidget(String name, ContainerWidget parent, String resourceId)
		throws IllegalArgumentException
	{
		super( resourceId, parent );
		this.name = name;

		createImageWidget();

		openEvent = com.draratro.spe.bdj.settings.Settings.getInstance().getString( name + ".open-event" );

		setVisible( false );
		redraw();
	}

	/**
	 * Creates the child TexturedWidget described by the settings of this widget
	 * and adds it to this container widget.
	 */
	private void createImageWidget()
	{
		com.draratro.spe.bdj.settings.Settings settings = com.draratro.spe.bdj.settings.Settings.getInstance();

		// Create the image widget, add it, then position it.
		String type = settings.getString(name+".widget-type");
		// Throws NullPointerException if the widget-type setting is missing; any type other than
		// SINGLEIMAGE creates no child.
		if (type.equalsIgnoreCase(TYPE_SINGLE_IMAGE)) {
			TexturedWidget textureWidget = new TexturedWidget( getResourceId()+"-image", this,
			    settings.getString(name+".image") );
			// Expects at least two values, x then y; fewer throws ArrayIndexOutOfBoundsException.
			int[] row = settings.getIntArray( name+".xy" , ',');
			textureWidget.setPosition( row[0], row[1] );
		}
	}

	public boolean isFocusEvent()
	{
		// Throws NullPointerException when no open-event setting exists.
		return openEvent.equalsIgnoreCase( EVENT_ON_FOCUS );
	}

	public boolean isPushEvent()
	{
		return openEvent.equalsIgnoreCase( EVENT_ON_PUSH );
	}
}
