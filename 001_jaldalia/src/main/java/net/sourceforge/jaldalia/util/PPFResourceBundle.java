/*
 * Keeps ResourceBundles of one base name in a map keyed by the language string. addLang loads a
 * bundle through ResourceBundle.getBundle with a Locale of that language and stores it, and
 * getBundle returns only what was stored. A language must be added before it can be fetched, and a
 * bundle that can't be found is only logged.
 */
package net.sourceforge.jaldalia.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** PPFResourceBundle: the properties bundles of one bundle name, one per
 *                     language that has been added.
 */
public class PPFResourceBundle {
    private static final Log LOG = LogFactory.getLog(PPFResourceBundle.class);
    private String bundleName;
    private HashMap bundles = new HashMap(); //bundles keyed by language

    /** Constructor for the PPFResourceBundle
     *@param bundleName the name of the properties bundle, such as "prop"
     */
    public PPFResourceBundle(String bundleName) {
        this.bundleName = bundleName;
    }

    /** Loads the properties bundle of this bundle name for a language and keeps it
     *@param lang the language, such as "de"
     */
    public void addLang(String lang) {
        try {
            // getBundle may fall back to the default locale's bundle or the base bundle rather
            // than fail. In that case, the fallback is stored under the language asked for. Adding
            // a language again replaces its bundle.
            bundles.put(lang, ResourceBundle.getBundle(bundleName, new Locale(lang)));
        } catch (MissingResourceException e) {
            LOG.warn("No " + bundleName + " bundle for language " + lang);
        }
    }

    /** get the bundle of a language
     * @param lang the language, such as "de"
     * @return the bundle added for that language, or null
     */
    public ResourceBundle getBundle(String lang) {
        return (ResourceBundle) bundles.get(lang);
    }
}
