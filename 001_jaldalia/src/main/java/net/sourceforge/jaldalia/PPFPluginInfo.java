package net.sourceforge.jaldalia;

/** PPFPluginInfo: contains information regarding the plugins
 *                 loadied from the configuration file.
 */
public class PPFPluginInfo {
    /**
     * A new instance has empty strings and both flags false until the setters are called. The
     * setters store what they get, null included, with no checks.
     */
    private String name = "";
    private String className = "";
    private boolean loadAtStartup = false;
    /**
     * This is kept apart from loadAtStartup. One records what the configuration asks for and the
     * other whether the plugin is loaded now, and nothing here keeps the two in step.
     */
    private boolean loaded = false;
    private String version = "";


	/** returns the class name of the plugin
	 * @return class name
	 */
    public String getClassName() {
        return className;
    }

	/** whether the plugin should be laoded at startup or not
	 * @return a boolean representing whether the plugin should be loaded at startup or not
	 */
    public boolean isLoadAtStartup() {
        return loadAtStartup;
    }

	/** whether the plugin is loaded or not
	 * @return a boolean representing whether the plugin is loaded or not
	 */
    public boolean isLoaded() {
        return loaded;
    }

	/** get the name of the plugin
	 * @return a string representing the name of teh plugin
	 */
    public String getName() {
        return name;
    }

	/** sets the class name of the plugin
	 * @param   string a string representing the className of the plugin
	 */
    public void setClassName(String string) {
        className = string;
    }

	/** sets whether the plugin should be loaded at startup or not
	 * @param b a boolean representing whether the plugin should be loaded at startup or not
	 */
    public void setLoadAtStartup(boolean b) {
        loadAtStartup = b;
    }

	/** sets whether the plugin is loaded or not
	 * @param b a boolean representing whether the plugin is loaded or not
	 */
    public void setLoaded(boolean b) {
        loaded = b;
    }

	/** sets whether the plugin name to a specified name
	 * @param string a string representing the name for the plugin
	 */
    public void setName(String string) {
        name = string;
    }


	/** get the version of the plugvin
	 * @return a string representing the vesion of the plugin
	 */
    public String getVersion() {
        return version;
    }

	/** sets the version of the plugin
	 * @param string a string representing the version of the plugin
	 */
    public void setVersion(String string) {
        version = string;
    }

}
