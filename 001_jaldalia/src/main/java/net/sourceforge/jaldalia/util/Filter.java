/*
 * Matches file names by suffix. The constructor puts a dot before the extension, and accept checks
 * endsWith without looking at the folder. With "properties", "de.properties" passes and
 * "properties" alone does not.
 */
package net.sourceforge.jaldalia.util;

import java.io.File;
import java.io.FilenameFilter;

/** Filter: a FilenameFilter that accepts the names ending in one extension.
 */
public class Filter implements FilenameFilter {
    private String extension;

    /** Constructor for the Filter
     *@param extension the extension to accept, without the dot, such as "properties"
     */
    public Filter(String extension) {
        this.extension = "." + extension;
    }

    /** Tells whether a name ends in "." and the extension
     *@param dir the folder the file is in
     *@param name the name of the file
     *@return true when the name ends in the extension
     */
    public boolean accept(File dir, String name) {
        // The comparison is case-sensitive, so "X.PROPERTIES" is rejected.
        return name.endsWith(extension);
    }
}
