package net.sourceforge.jaldalia;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.jaldalia.util.Filter;
import net.sourceforge.jaldalia.util.PPFHelp;
import net.sourceforge.jaldalia.util.PPFResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;
import org.jibble.pircbot.DccChat;
import org.jibble.pircbot.DccFileTransfer;
import org.jibble.pircbot.User;

/**
 Generic base class of PPF plugins
 */
public abstract class PPFPlugin {
    private static final Log LOG = LogFactory.getLog(PPFPlugin.class);   
    /**
     * getVersion returns "0.0" until a subclass calls setVersion.
     */
    protected String PLUGIN_VERSION = "0.0";
    protected String PLUGIN_ID = "ABSTRACT";
    /**
     * The value is in milliseconds, so 120000 gives the receiver two minutes to accept the DCC
     * chat.
     */
    private int DEFAULT_DCC_CHAT_TIMEOUT = 120000; 	//default timeout for dccChats to be established
    //define constants representing output channel
    protected final static int OUTPUT_CHANNEL = 0;
    protected final static int OUTPUT_PM = 1;
    protected final static int OUTPUT_NOTICE = 2;
    /**
     * This stays null until init runs. sendOutput and viewItemList dereference it, so they must
     * not be called before init.
     */
    private PPF bot = null;
    /**
     * Keys are stored lower-cased by setHelp, so lookups must lower-case too.
     */
    private HashMap help = new HashMap();
    //the plugin specific resorce bundle
    private PPFResourceBundle ppfResBundle;
    
    
    /**
     * An HashMap containing the items of the "ITEM_LIST" of this plugin.
     */
    private HashMap itemList = new HashMap();
    
    
    //JDOM properties
    private Document doc;
    /**
     * Set by setRuntimeRoot as a full URL string that ends in "/". xmlFilename is appended to it
     * both to read and to rewrite the config file.
     */
    private String urlStr;			//incomplete URL
    private String xmlFilename;	//XML filename string (without path)
    
    
    /**
     * This methods enables the developer to set up the plugin like changes of the configuration file or inits variables
     * @param bot reference to the bot object which is responsible to this plugin
     * @see PPF
     */
    protected void init(PPF bot) {
        // Subclasses that override init must still pass the bot up here, or every bot call in this
        // class will fail.
        this.bot = bot;
    }
    
    /**
     * This methods returns a PPF object (bot)
     * @see org.jibble.pircbot.PircBot
     * @return the PPF instance mapped to this plugin
     */
    public PPF getBot() {
        return bot;
    }
    
    /**
     * This methods enables the developer to properly unload plugin in case of close or reload(reload)
     */
    protected void unload() {
    }
    
    
    /**
     * This method convert a string into a value representing the
     * output channel of the OUTPUT event (Channel, PM or Notice)  
     * @param output the string containing the output channel
     * @return an int representing the output channel
     */
    protected int outputFromString(String output) {
        // Matching ignores case and surrounding blanks, so " pm " selects OUTPUT_PM. A null
        // argument throws NullPointerException.
        String out = output.toUpperCase().trim();
        if(out.equals("CHANNEL")) {
            return OUTPUT_CHANNEL;
        } else if(out.equals("PM")) {
            return OUTPUT_PM;
        } else if(out.equals("NOTICE")) {
            return OUTPUT_NOTICE;
        } else {
            // An unrecognised name falls back to channel output and is never rejected.
            return OUTPUT_CHANNEL;
        }
    }
    
    
    /**
     * This method enable the simple output of strings on the different channels
     * as (channel;pm;notice)
     * @param output channel on which the send the strings
     * @param channel channel for CHANNEL output
     * @param sender receiver of the MESSAGE and NOTICE outputs
     * @param message the string to be sent to the selected output channel
     */
    public void sendOutput(int output, String channel, String sender, String message) {
        // PM and NOTICE go to sender and ignore channel. CHANNEL and any unknown code go to
        // channel and ignore sender.
        switch(output) {
            case OUTPUT_CHANNEL:
                bot.sendMessage(channel, message);
                break;
            case OUTPUT_PM:
                bot.sendMessage(sender, message);
                break;
            case OUTPUT_NOTICE:
                bot.sendNotice(sender, message);
                break;
            default:
                bot.sendMessage(channel, message);
                break;
        }
    }
    
    
    /**
     * Get the plugin version
     * @return String representing the version of the plugin
     */
    public String getVersion() {
        return PLUGIN_VERSION;
    }
    
    /**
     * Set the plugin version which will be returned by getVersion
     * @param thisVersion version String which will be returned after a getVersion()
     */
    protected void setVersion(String thisVersion) {
        PLUGIN_VERSION = thisVersion;
    }
    
    /**
     * allows an external class to get this plugins resource bundle.
     * @return the resource bundle for this plugin
     */
    protected PPFResourceBundle getPPFResourceBundle() {
    	return ppfResBundle;
    }
    
    
    /**
     * Get the resource properties files. Must have the form
     * <pre>prop_XX_xx.properties</pre>
     * Where: <br><tt>prop_</tt> is the resource bundle name specified to this method.<br>
     * <tt>XX</tt> the country code
     * <tt>xx</tt> the country variant
     * @param bundleName the resource bundle name used to load the property files
     * @see java.util.PropertyResourceBundle
     */
    protected void readProperties(String bundleName) {
        // Each call makes a new bundle and replaces the previous one. Languages added before are
        // not carried over.
        ppfResBundle = new PPFResourceBundle(bundleName);
        // Open properties files. Iterate over all available language sets (properties files)
        Filter filter = new Filter("properties");
        // This method never changes the config root. File needs the decoded path part only
        // ("%20" back to a space), whereas setRuntimeRoot keeps the full URL in urlStr.
        URL codeLocation = getClass().getProtectionDomain().getCodeSource().getLocation();
        String dirPath = URI.create(codeLocation.toString()).getPath();
        if(!dirPath.endsWith("/")) {
            // Cuts a jar location back to its folder. For example, "/opt/bot/plugins/x.jar"
            // becomes "/opt/bot/plugins/". A folder location already ends in "/" and is kept.
            dirPath = dirPath.substring(0, dirPath.lastIndexOf("/") + 1);
        }
        File dir = new File(dirPath);
        String[] names = dir.list(filter);
        // Every name the filter accepts is scanned, whatever its prefix, so files of other bundles
        // in the same folder also add languages.
        for(int i = 0; i < names.length; i++) {
            // Only the text between the last underscore and the next dot is taken.
            // "prop_de.properties" gives "de", and "prop_en_US.properties" gives "US". Names with
            // no underscore add nothing.
            int underscore = names[i].lastIndexOf("_");
            if(underscore != -1) {
                int start = underscore + 1;
                int end = names[i].indexOf(".", start);
                if(end != -1) {
                    String langStr = names[i].substring(start, end);
                    ppfResBundle.addLang(langStr);
                }
            }
        }
    }
    
    /**
     * Returns a reference to this Document
     * @return reference to this document
     */
    protected Document getDoc() {
        return doc;
    }
    
    /**
     * Get a fragment of URL used to access this plugin's Docuemnt(config)
     * Note: the URL is incomplete in the sense that only the root is given
     * @return fragment of URL used by this plugin's Docuemnt(config)
     */
    protected String getUrlStr() {
        return urlStr;
    }
    
    /**
     * Return the name of the config file (without path)
     * @return the name of the config file (without path)
     */
    protected String getXMLFilename() {
        return xmlFilename;
    }
    
    
    /**
     * Set the runtimeRoot to the location it is to work from.
     */
    private void setRuntimeRoot() {
        //new location of software (as url string)
        URL codeLocation = getClass().getProtectionDomain().getCodeSource().getLocation();
        // toString keeps the scheme, such as "file:", because loadDoc and the item-list writers
        // build a URL from this string.
        urlStr = codeLocation.toString();
        //make sure any prospective filename concatenation will be valid (ends with "/")
        if(!urlStr.endsWith("/")) {
            // For example, "file:/opt/bot/plugins/x.jar" becomes "file:/opt/bot/plugins/", so
            // urlStr + xmlFilename is the config file beside the jar.
            urlStr = urlStr.substring(0, urlStr.lastIndexOf("/") + 1);
        }
    }
    
    
    /**
     * Loads a document from a file.
     * @param filename filename to load document from
     * @return the XML documment loaded
     */
    protected Document loadDoc(String filename) {
        //set URL used to access this document later
        setRuntimeRoot();
        // The root and the filename are recorded before parsing starts. addToItemList and
        // removeFromItemList write back to this same location.
        xmlFilename = filename;
        
        //create a SAXBuilder object and build the document read at location referenced by newURL
        URL newURL;
        SAXBuilder builder = new SAXBuilder();
        //do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            // The config file is expected in the same folder as the plugin's code location.
            newURL = new URL(urlStr + xmlFilename);
            doc = builder.build(newURL);
        } catch (MalformedURLException e) {
            LOG.error("Error loading plugin configuration", e);
        } catch (JDOMException e1) {
            LOG.error("Error parsing plugin configuration", e1);
        } catch (FileNotFoundException e) {
            // FileNotFoundException extends IOException, so this catch must stay before the
            // IOException one or it would never be reached. A missing file is the one case that
            // returns null outright.
            LOG.error("Plugin configuration file not found: " + filename);
            return null;
        } catch (IOException e1) {
            LOG.error("Error loading plugin configuration", e1);
        }
        
        // Returns the doc field, not a local, so later lookups in this class run against whatever
        // document this field holds.
        return doc;
    }
    
    
    /**
     * Gets the String inside path/text within the Document doc.
     * If the path does not point to a single text node in the Document,
     * null is returned.
     *
     * @param path an XPath parth (string) used in string based path lookup
     * @return a string containing the item that is combined the text in the path
     */
    protected String getTextFromDoc(String path) {
        String retVal = null;
        
        try{
            // The path must name an element, because "/text()" is appended here. For example,
            // "/config/name" is queried as "/config/name/text()".
            XPath xpQuery = XPath.newInstance(path + "/text()");
            // If no node matches, the null result throws inside the try. If the first match is not
            // a Text node, the cast fails. Either way the broad catch logs an error and the method
            // returns null.
            retVal = ((Text)xpQuery.selectSingleNode(doc)).getTextTrim();
        } catch (Exception e){
            LOG.error("Error in PPFPlugin.getTextFromDoc: problem using path: " + path + "/text()", e);
            retVal = null;
        }
        return retVal;
    }
    
    
    /**
     * Gets the List of elements that matches the XPath expression supplied.
     * @param xPath an XPath expression
     * @return a List of elements
     */
    protected List getListFromDoc(String xPath) {
        // Any failure gives null, not an empty list, so callers have to check for null before
        // iterating.
        List retVal = null;
        try{
            XPath xpList = XPath.newInstance(xPath);
            retVal = xpList.selectNodes(doc);
        } catch (Exception e){
            LOG.error("Error in PPFPlugin.getListFromDoc: problem using path: " + xPath, e);
            retVal = null;
        }
        return retVal;
    }
    
    
    
    /**
     * Look in path for a boolean that can be Yes/No True/False or on/off. If nothing is found at the path,
     * the return value is set to false.
     * @param path path to the boolean Element
     * @return true or false
     */
    protected boolean getBooleanFromDoc(String path) {
        // The text is already trimmed, and only yes, true or on match, in any case. Anything else,
        // a missing node, or a lookup error gives false.
        String val = getTextFromDoc(path);
        if(val != null && (val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true") || val.equalsIgnoreCase("on")))
            return true;
        else
            return false;
    }    
    
    /**
     * Return attribute value from path. null is returned if the path
     * does not lead to a single element.
     * @param path XPath representation of path leading to the wanted attribute
     * @param attribute the attribute the value of which has been asked
     * @return the String content of the attribute.
     */
    protected String getAttributeFromDoc(String path, String attribute) {
        String retVal = null;
        try{
            XPath xpQuery = XPath.newInstance(path);
            // A path that matches nothing leaves query null, and the next line's
            // NullPointerException is caught below and logged.
            Element query = (Element)xpQuery.selectSingleNode(doc);
            // An element that exists but lacks the attribute gives null here without any log
            // entry.
            retVal = query.getAttributeValue(attribute);
        } catch (Exception e){
            LOG.error("Error in PPFPlugin.getAttributeFromDoc: problem using path: " + path + " and attribute: " + attribute, e);
            retVal = null;
        }	
        return retVal;
    }
    
    /**
     * Register this plugin specific help.
     * @param command the command string pattern under with this help shold be shown
     * @param ppfHelp the PPF Help object
     */
    protected void setHelp(String command, PPFHelp ppfHelp) {
        //don't allow nulls
        if(command == null) {
            // Null command or help is ignored silently, with no log and no exception.
            return;
        }
        if(ppfHelp == null) {
            return;
        }
        //if the command is already in the hashmap, sorry, there will be a problem
        if(help.containsKey(command.toLowerCase())) {
            // Commands are compared lower-cased, so "Foo" and "foo" collide. The first
            // registration is kept and later ones are only logged.
            LOG.error("Help command already given: " + command);
        } else {
            help.put(command.toLowerCase(), ppfHelp);
        }
    }
    
    /**
     * Get the help registered by this plugin
     * @return the HashMap of public command added to this plugin
     */
    protected HashMap getHelp() {
        // Returns the map itself, not a copy, so changes made by the caller change this plugin's
        // help.
        return help;
    }
    
    /**
     * Allow the plugin to return the itemList it is maintaining
     * @return the itemList the plugin is maitaining
     */
    protected HashMap getItemList() {
        // Returns the live map. Keys written into it directly bypass the lower-casing done by
        // addToItemList.
        return itemList;
    }
    
    
    /**
     * Allow the plugin to look for the key element into itemList
     * @param key the key of the element to look for
     * @return the value found, null if no value was found
     */
    protected String getFromItemList(String key) {
        // A null key throws NullPointerException from toLowerCase, here and in isInItemList.
        if(isInItemList(key)) {
            return (String) itemList.get(key.toLowerCase());
        }
        return null;
    }
    
    /**
     * Check if an element is contained within the item list.
     * Keys are storage in lower case cose only lower case accepted
     * @param key the key to search into the item list
     * @return true is the key search give its value back.
     */
    protected boolean isInItemList(String key) {
        if(itemList.containsKey(key.toLowerCase())){
            return true;
        }
        return false;
    }
    
    
    
    /**
     * Add key and values to the itemList, meaning that a new item will be visible on this plugin
     * No change are done into the configuration file in this case!!!
     * Note: key is converted to lower case
     * @param key the key of the element to add
     * @param value the value to be load for the key element
     * @return true if the item has been added, false if item was present already and no addition was done.           
     */
    protected boolean addToItemList(String key, String value) {
        if(!isInItemList(key)){
            // The key is lower-cased and the value is stored as given. An existing key is left
            // unchanged and false is returned.
            itemList.put(key.toLowerCase(),value);
            return true;
        }
        return false;
    }
    
    /**
     * Add key and values to the itemList, meaning that a new item will be visible on this plugin
     * This will also add the new element to the list element of the configuration file.
     * Possible exceptions when writing the configuration will be caught here.
     * Note: key is converted to lower case
     * @param listElem The list element into which add the item
     * @param newElement the new element to add
     * @param key the key of the element to add
     * @param value is the value of the item
     * @return true if the item has been added, false if no addition was done.
     */
    protected boolean addToItemList(String listElem, Element newElement, String key, String value) {
        boolean retVal = true;
        FileOutputStream fos = null;
        try {
            // doc must already be loaded. If it is null, the NullPointerException is caught by the
            // generic handler and the result is false.
            Element  el = doc.getRootElement().getChild(listElem);
            if(el == null){
                //the list element is not yet in the config file. Add it too
                el = new Element(listElem);
                // A missing list element is created and appended as the last child of the root.
                doc.getRootElement().addContent(el);
            }
            
            //the list element now exists in the doc, it's time to make the addition
            if(!addToItemList(key,value)) {
                //the key is taken: the file keeps its one element for it
                return false;
            }
            el.addContent(newElement);
            //output the updated document to filename
            Format format = Format.getPrettyFormat();
            format.setTextMode(Format.TextMode.NORMALIZE);
            format.setLineSeparator(System.getProperty("line.separator"));
            // urlStr and xmlFilename come from loadDoc, so loadDoc must have run first. The decoded
            // path of the file URL is what FileOutputStream accepts.
            fos = new FileOutputStream(URI.create(urlStr + xmlFilename).getPath());
            XMLOutputter output = new XMLOutputter(format);
            output.output(doc, fos);
        } catch(FileNotFoundException ex) {
            retVal = false;
            LOG.error("Error opening plugin configuration file", ex);
        } catch(IOException ex) {
            retVal = false;
            LOG.error("Error writing to plugin configuration file", ex);
        } catch(Exception ex) {
            retVal = false;
            LOG.error("Error updating plugin configuration", ex);
        } finally {
            try {
                //flush/close file
                if(fos != null){
                    fos.close();
                }
            } catch (IOException ex) {
                // A failed close also returns false, even when the output itself succeeded.
                retVal = false;
                LOG.error("Error closing plugin configuration file", ex);
            }
        }
        
        return retVal;
    }
    
    
    /**
     * Remove a child from an element of the document When not found the remove is canceled
     * @param parent parent element name 
     * @param path a valid XPath (reference XPath specs for more info)
     * @param key the key of the element to remove
     * @return false if the element was not removed from the document or an error occurred, true otherwise.
     */
    protected boolean removeFromItemList(String parent, String path, String key) {
        boolean retVal = true;
        
        // A key not in the item list returns true, and neither the map nor the document is
        // touched.
        if(isInItemList(key)){
            FileOutputStream fos = null;
            try {
                // The map entry is removed only once the element is out of the document, so the
                // two agree when the element is not found.
                XPath xpRemove = XPath.newInstance(path);
                // The path is evaluated against the whole document, and only the first match is
                // used.
                Element remove = (Element) xpRemove.selectSingleNode(doc);
                if(remove == null) {
                    retVal = false;
                    LOG.error("Element to remove not found: xpath=" + path);
                } else {
                    Element el = doc.getRootElement().getChild(parent);
                    // removeContent returns false when the match is not a direct child of the
                    // named parent. In that case, or with no such parent, the file is not rewritten.
                    if(el == null || !el.removeContent(remove)){
                        retVal = false;
                        LOG.error("Element was not a child of " + parent);
                    } else {
                        itemList.remove(key.toLowerCase());
                        //output the updated document to filename
                        Format format = Format.getPrettyFormat();
                        format.setTextMode(Format.TextMode.NORMALIZE);
                        format.setLineSeparator(System.getProperty("line.separator"));
                        fos = new FileOutputStream(URI.create(urlStr + xmlFilename).getPath());
                        XMLOutputter output = new XMLOutputter(format);
                        output.output(doc, fos);
                    }
                }
            } catch (JDOMException e1) {
                retVal = false;
                LOG.error("Error parsing plugin configuration", e1);
            } catch (IOException e1) {
                retVal = false;
                LOG.error("Error writing to plugin configuration file", e1);
            } finally {
                try {
                    //flush/close file
                    if(fos != null){
                        fos.close();
                    }
                } catch (IOException ex) {
                    retVal = false;
                    LOG.error("Error closing plugin configuration file", ex);
                }
            }
        }
        return retVal;
    }
    
    /**
     * Send a list of the variable items on which this plugin can operate to the selected user via private DCC chat.
     * @param sender nick to which send the list
     */
    protected void viewItemList(String sender) {
        // Uses the two-minute default timeout.
        viewItemList(sender, DEFAULT_DCC_CHAT_TIMEOUT);
    }
    
    
    /**
     * Send a list of the variable items on which this plugin can operate to the selected user via private DCC chat.
     * @param sender nick to which send the list
     * @param timeout time allowed to establish the DCC chat
     */
    protected void viewItemList(String sender, int timeout) {
        DccChat chatSession;
        //create a new chat session
        chatSession = bot.dccSendChatRequest(sender, timeout);
        if(chatSession != null) {
            //if the chat session has been established send to user what is found
            try {
                Iterator keys = itemList.keySet().iterator();
                while(keys.hasNext()) {
                    String key = (String) keys.next();
                    // Lines go out in HashMap order, which is unspecified, one "key - value" per
                    // item.
                    chatSession.sendLine(key + " - " + itemList.get(key));
                }
            } catch (IOException ex) {
                LOG.error("Error during DCC chat with " + sender, ex);
            } finally {
                /* close the chat session anyhow */
                try{
                    // The session is closed whether or not sending failed, so each call opens and
                    // closes its own chat.
                    chatSession.close();
                } catch (IOException e) {
                    LOG.warn("Error closing DCC chat with: " + sender, e);
                }
            }
        }
    }
    
    
    /**
     * Return the correspondent mask of authLevel from the String
     * @param authLevel String representing the auth used to convert into mask
     * @return an int mask representing the Auth
     */
    protected int authLevelFromString(String authLevel) {
        // Matching ignores case and surrounding blanks. A null argument throws
        // NullPointerException.
        String level = authLevel.toUpperCase().trim();
        if(level.equals("NONE")) {
            // NONE and any unrecognised name both give 9999, and ANY and TRUSTED both give 10.
            // Callers cannot tell the members of each pair apart by the returned value.
            return 9999;
        } else if(level.equals("ANY")) {
            return 10;
        } else if(level.equals("ADMIN")) {
            return 1;
        } else if(level.equals("MASTER")) {
            return 5;
        } else if(level.equals("TRUSTED")) {
            return 10;
        } else {
            return 9999;
        }
    }
    
    
    
    
    /**
     * This method is called whenever this user has successfully been authenticated with the AUTH service.
     * The plugin preserves the PircBot interface <br>
     * @param login  The nick the has been authenticated
     * @param channel The channel on which the authentication took place.
     */
    protected void onAuth(String login, String channel) {
    }
    
    
    /**
     * This method is called whenever an ACTION is sent from a user.
     * The plugin preserves the PircBot interface
     * @param sender	The nick of the user that sent the action.
     * @param login  	The login of the user that sent the action.
     * @param hostname  The hostname of the user that sent the action.
     * @param target	This is either a channel, or our nick if the action was sent privately.
     * @param action	The action instruction sent to the bot.
     */
    protected void onAction(String sender, String login, String hostname, String target, String action) {
    }
    
    
    /**
     * This method is called with information about a channel.
     * The plugin preserves the PircBot interface
     * @param channel zero or more channel
     * @param userCount the count of user in each of the channel
     * @param topic the topic in the channel
     */
    protected void onChannelInfo(String channel, int userCount, String topic) {
    }
    
    
    /**
     * This method is called once the PircBot has successfully connected to the IRC server.
     * This event occurs when the User connect to any server
     */
    protected void onConnect() {
    }
    
    
    /**
     * This method is called when a DEOP is performed in a channel
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the de-op occured
     * @param sourceNick The nick of the user that did the  de-op.
     * @param sourceLogin The login of the user that did the  de-op.
     * @param sourceHostname The hostname of the user that did the de-op.
     * @param recipient The nick of the user that got de-opped.
     */
    protected void onDeop(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipient) {
    }
    
    
    /**
     * This method is called when a DEvoice is performed in a channel.
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the devoice occurred
     * @param sourceNick The nick of the user that did the devoice.
     * @param sourceLogin The login of the user that did the devoice.
     * @param sourceHostname The hostname of the user that did the devoice.
     * @param recipient The nick of the user that got devoiced.
     */
    protected void onDeVoice(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipient) {
    }
    
    
    /**
     * This method is called once the PircBot has disconnected from the server irc.
     * This event occurs when the User is disconnected from any server
     */
    protected void onDisconnect() {
    }
    
    /**
     * This method is called when a DCC SEND file transfer has finished.
     * The plugin preserves the PircBot interface
     * @param fileTransfer some DCCFileTransfer file within this class available
     * @param e an optional exception reference
     */
    protected void onFileTransferFinished(DccFileTransfer fileTransfer, Exception e) {
    }
    
    /**
     * This method is called whenever a FINGER request is sent to the bot.<br>
     * The implementation should respond with a single line containing details of the user.
     * @param sourceNick the nickname of the user requesting FINGER
     * @param sourceLogin the login of the user requesting FINGER
     * @param sourceHostname the host name of you who requested FINGER
     * @param target the name of the target of the FINGER
     */
    protected void onFinger(String sourceNick, String sourceLogin, String sourceHostname, String target) {
    }
    
    
    /**
     * This method is called when we receive a DCC CHAT connection request.
     * The plugin preserves the PircBot interface
     * @param chatSession the incoming chat
     */
    protected void onIncomingChatRequest(DccChat chatSession) {
    }
    
    
    /**
     * This method is called when we receive a DCC SEND request from a client.
     * The plugin preserves the PircBot interface
     * @param fileTransfer the incoming file transfer
     */
    protected void onIncomingFileTransfer(DccFileTransfer fileTransfer) {
    }
    
    
    /**
     * This method is called whenever we receive an INVITE message.
     * @param targetNick the nick of the target user receiving the INVITE
     * @param sourceNick the nick of the user sending the INVITE
     * @param sourceLogin of the user sending the INVITE
     * @param sourceHostname of the user sending the INVITE
     * @param channel invite destination channel
     */
    protected void onInvite(String targetNick, String sourceNick, String sourceLogin, String sourceHostname, String channel) {
    }
    
    
    /**
     * This method is called whenever someone (possibly us) joins a channel which we are on.
     * The plugin preserves the PircBot interface
     * @param channel 	The channel which somebody joined.
     * @param sender 	The nick of the user who joined the channel.
     * @param login  	The login of the user who joined the channel.
     * @param hostname  The hostname of the user who joined the channel.
     */
    protected void onJoin(String channel, String sender, String login, String hostname) {
    }
    
    
    /**
     * This method is called whenever a user is KICKed from a channel.
     * The plugin preserves the PircBot interface
     * @param channel the channel to kick the user from
     * @param kickerNick the nick of the user issuing the KICK
     * @param kickerLogin the login of the user issuing the KICK
     * @param kickerHostname the hostname of the user issuing the KICK
     * @param recipientNick the nick of the user KICKed
     * @param reason the reason given by the user issuing the KICK
     */
    protected void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
    }
    
    
    /**
     * This method is called whenever a message is sent to a channel.
     * The plugin preserves the PircBot interface
     * @param channel 	The channel to which the message was sent.
     * @param sender 	The nick of the person who sent the message.
     * @param login  	The login of the person who sent the message.
     * @param hostname  The hostname of the person who sent the message.
     * @param message	The actual message sent to the channel.
     */
    protected void onMessage(String channel, String sender, String login, String hostname, String message) {
    }
    
    
    /**
     * This method is called whenever the mode of a channel is changed.
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the mode change took place.
     * @param sourceNick The nick of the user that set the new mode.
     * @param sourceLogin The login name of the user that set the new mode.
     * @param sourceHostname The host name of the user that set the new mode.
     * @param mode The mode that has just been set.
     */
    protected void onMode(String channel, String sourceNick, String sourceLogin, String sourceHostname, String mode) {
    }
    
    
    /**
     * This method is called whenever someone in a channel (possibly us) changes nick.
     * The plugin preserves the PircBot interface
     * @param oldNick	The old nick.
     * @param login  	The login of the user.
     * @param hostname  The hostname of the user.
     * @param newNick	The new nick.
     */
    protected void onNickChange(String oldNick, String login, String hostname, String newNick) {
    }
    
    
    /**
     * This method is called whenever someone (maybe us) send NOTICE.
     * The plugin preserves the PircBot interface
     * @param sourceNick  The nick of the user that sent the notice.
     * @param sourceLogin  The login of the user that sent the notice.
     * @param sourceHostname  The hostname of the user that sent the notice.
     * @param target The target of the notice, be it our nick or a channel name.
     * @param notice The notice message.
     */
    protected void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice) {
    }
    
    
    /**
     * This method is called when a OP is given in a channel.
     * The plugin preserves the PircBot interface
     * @param channel The channel in which OP is granted
     * @param sourceNick The nick of the user that granted the OP.
     * @param sourceLogin The login of the user that granted the OP.
     * @param sourceHostname The hostname of the user that granted the OP.
     * @param recipient The nick of the user that received the OP.
     */
    protected void onOp(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipient) {
    }
    
    
    /**
     * This method is called when a VOICE is given in a channel.
     * The plugin preserves the PircBot interface
     * @param channel The channel in which Voice is granted
     * @param sourceNick The nick of the user that granted the VOICE.
     * @param sourceLogin The login of the user that granted the VOICE.
     * @param sourceHostname The hostname of the user that granted the VOICE.
     * @param recipient The nick of the user that received the VOICE.
     */
    protected void onVoice(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipient) {
    }
    
    
    
    /**
     * This method is called whenever someone (possibly us) parts a channel which we are on.
     * The plugin preserves the PircBot interface
     * @param channel	The channel which somebody parted from.
     * @param sender	The nick of the user who parted from the channel.
     * @param login  	The login of the user who parted from the channel.
     * @param hostname  The hostname of the user who parted from the channel.
     */
    protected void onPart(String channel, String sender, String login, String hostname) {
    }
    
    
    /**
     * This method is called whenever a ping is received from a user.
     * The plugin preserves the PircBot interface
     * @param sourceNick The nick of the user sending the ping.
     * @param sourceLogin  The login of the user sending the ping.
     * @param sourceHostname The hostname of the user sending the ping.
     * @param target The target of SENDING the ping.
     * @param pingValue The value of the PING request.
     */
    protected void onPing(String sourceNick, String sourceLogin, String sourceHostname, String target, String pingValue) {
    }
    
    
    /**
     * This method is called whenever we receive a private message.
     * @param sender The nick of the sender.
     * @param login The login of the user who sent the message.
     * @param hostname The hostname of the user who sent the message.
     * @param message The actual private message.
     */
    protected void onPrivateMessage(String sender, String login, String hostname, String message) {
    }
    
    
    /**
     * This method is called whenever someone (possibly us) QUITs the server.
     * The plugin preserves the PircBot interface
     * @param sourceNick  The nick of the user that quit from the irc server.
     * @param sourceLogin  The login of the user that quit from the irc server.
     * @param sourceHostname  The hostname of the user that quit from the irc server.
     * @param reason  The reason for quitting the server.
     */
    protected void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
    }
    
    
    /**
     * This method is called when a BAN is removed from a channel
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the ban is removed
     * @param sourceNick The nick of the user that removed the ban.
     * @param sourceLogin The login of the user that removed the ban.
     * @param sourceHostname The hostname of the user that removed the ban.
     * @param hostmask The hostmask for which the ban has been removed from the channel
     */
    protected void onRemoveChannelBan(String channel, String sourceNick, String sourceLogin, String sourceHostname, String hostmask) {
    }
    
    
    /**
     * This method is called when a cnannel key is removed in a channel
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the Key is removed
     * @param sourceNick The nick of the user that removed the Key.
     * @param sourceLogin The login of the user that removed the Key.
     * @param sourceHostname The hostname of the user that removed the Key.
     * @param key The Key that was removed.
     */
    protected void onRemoveChannelKey(String channel, String sourceNick, String sourceLogin, String sourceHostname, String key) {
    }
    
    
    /**
     * This method is called when a channel Limit is removed in a channel
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the Limit is removed
     * @param sourceNick The nick of the user that removed the Limit.
     * @param sourceLogin The login of the user that removed the Limit.
     * @param sourceHostname The hostname of the user that removed the Limit.
     */
    protected void onRemoveChannelLimit(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    /**
     * This method is called when a channel is removed from the Invite-only status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is removed
     * @param sourceNick The nick of the user that removed the ban.
     * @param sourceLogin The login of the user that removed the ban.
     * @param sourceHostname The hostname of the user that removed the ban.
     */
    protected void onRemoveInviteOnly(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    
    /**
     * This method is called when a channel is removed from the moderated status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is removed
     * @param sourceNick The nick of the user that removed the ban.
     * @param sourceLogin The login of the user that removed the ban.
     * @param sourceHostname The hostname of the user that removed the ban.
     */
    protected void onRemoveModerated(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    
    /**
     * This method is called when a channel is removed from the not eXternal Message status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is removed
     * @param sourceNick The nick of the user that removed the ban.
     * @param sourceLogin The login of the user that removed the ban.
     * @param sourceHostname The hostname of the user that removed the ban.
     */
    protected void onRemoveNoExternalMessages(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    
    /**
     * This method is called when a channel is removed from the private status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is removed
     * @param sourceNick The nick of the user that removed the ban.
     * @param sourceLogin The login of the user that removed the ban.
     * @param sourceHostname The hostname of the user that removed the ban.
     */
    protected void onRemovePrivate(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    /**
     * This method is called when a channel is removed from the secret status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is removed
     * @param sourceNick The nick of the user that removed the ban.
     * @param sourceLogin The login of the user that removed the ban.
     * @param sourceHostname The hostname of the user that removed the ban.
     */
    protected void onRemoveSecret(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    /**
     * This method is called when a channel is removed from the topic changing protected status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is removed
     * @param sourceNick The nick of the user that removed the ban.
     * @param sourceLogin The login of the user that removed the ban.
     * @param sourceHostname The hostname of the user that removed the ban.
     */
    protected void onRemoveTopicProtection(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    /**
     * This method is called whenever a response is sent by the IRC server.
     * <p> All response codes are documented in many RFCs.
     * Override this code as you wish!!
     * @param code  	The three-digit numerical code for the response.
     * @param response	The full response from the IRC server.
     */
    protected void onServerResponse(int code, String response) {
    }
    
    
    /**
     * This method is called whenever a Ping command happen.
     * The plugin preserves the PircBot interface
     * @param response The response string who follow the ping.
     */
    protected void onServerPing(String response) {
    }
    
    
    /**
     * This method is called when a BAN is set in a channel
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the BAN is set
     * @param sourceNick The nick of the user that set the BAN.
     * @param sourceLogin The login of the user that set the BAN.
     * @param sourceHostname The hostname of the user that set the BAN.
     * @param hostmask The hostmask of the user that got banned
     */
    protected void onSetChannelBan(String channel, String sourceNick, String sourceLogin, String sourceHostname, String hostmask) {
    }
    
    
    /**
     * This method is called when a cnannel key is set in a channel
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the Key is set
     * @param sourceNick The nick of the user that set the Key.
     * @param sourceLogin The login of the user that set the Key.
     * @param sourceHostname The hostname of the user that set the Key.
     * @param key The Key that was set.
     */
    protected void onSetChannelKey(String channel, String sourceNick, String sourceLogin, String sourceHostname, String key) {
    }
    
    
    /**
     * This method is called when a channel Limit is set in a channel
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the Limit is set
     * @param sourceNick The nick of the user that set the Limit.
     * @param sourceLogin The login of the user that set the Limit.
     * @param sourceHostname The hostname of the user that set the Limit.
     * @param limit The limit that has been set.
     */
    protected void onSetChannelLimit(String channel, String sourceNick, String sourceLogin, String sourceHostname, int limit) {
    }
    
    
    /**
     * This method is called when a channel is set from the Invite-only status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is set
     * @param sourceNick The nick of the user that set the ban.
     * @param sourceLogin The login of the user that set the ban.
     * @param sourceHostname The hostname of the user that set the ban.
     */
    protected void onSetInviteOnly(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    
    /**
     * This method is called when a channel is set from the moderated status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is set
     * @param sourceNick The nick of the user that set the Moderation.
     * @param sourceLogin The login of the user that set the  Moderation.
     * @param sourceHostname The hostname of the user that set the  Moderation.
     */
    protected void onSetModerated(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    
    /**
     * This method is called when a channel is set from the not eXternal Message status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is set
     * @param sourceNick The nick of the user that set the  not eXternal Message.
     * @param sourceLogin The login of the user that set the  not eXternal Message.
     * @param sourceHostname The hostname of the user that set the  not eXternal Message.
     */
    protected void onSetNoExternalMessages(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    
    /**
     * This method is called when a channel is set from the private status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is set
     * @param sourceNick The nick of the user that set the  private.
     * @param sourceLogin The login of the user that set the  private.
     * @param sourceHostname The hostname of the user that set the  private.
     */
    protected void onSetPrivate(String channel, String sourceNick, String sourceLogin, String sourceHostname) {    
    }
    
    
    /**
     * This method is called when a channel is set from the secret status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is set
     * @param sourceNick The nick of the user that set the ban.
     * @param sourceLogin The login of the user that set the ban.
     * @param sourceHostname The hostname of the user that set the ban.
     */
    protected void onSetSecret(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    
    /**
     * This method is called when a channel is set into the topic changing protected status
     * The plugin preserves the PircBot interface
     * @param channel The channel in which the status is set
     * @param sourceNick The nick of the user that set the ban.
     * @param sourceLogin The login of the user that set the ban.
     * @param sourceHostname The hostname of the user that set the ban.
     */
    protected void onSetTopicProtection(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
    }
    
    /**
     * This method is called whenever a TIME request is sent to the bot.<br>
     * In general the implementation should respond with a single line containing
     * the local time.
     * @param sourceNick the nick of the user requesting the time.
     * @param sourceLogin the login or user name of the user requesting the time.
     * @param sourceHostname the host name of the user requesting the time.
     * @param target the name of the target of the TIME request, be it a channel or our nick (for private time request)
     */
    protected void onTime(String sourceNick, String sourceLogin, String sourceHostname, String target) {
    }
    
    /**
     * This method is called whenever we receive a TOPIC notice or event.
     * <p>Channel TOPIC is also sent automatically by the server when you first JOIN a channel or when you set it
     *
     * @param channel 	A String containing the channel that the user is joining.
     * @param topic		The current topic for the channel.
     * @param setBy		The name of the person who set the topic.
     * @param date		When the topic was set (milliseconds since the epoch).
     * @param changed	True if the topic has just been changed, false if the topic was already there
     */
    protected void onTopic(String channel, String topic, String setBy, long date, boolean changed) {
    }
    
    
    
    /**
     * This method is called whenever we receive a line from the server that the PircBot hasn't been designed to handle.
     * @param line The full line that was received from the server.
     */
    protected void onUnknown(String line) {
    }
    
    
    /**
     * This method is called with the list of users in a channel.<br>
     * The plugin preserves the PircBot interface
     * @param channel A String containing the name of the channel to receive info about.
     * @param users List of user (nick in the channel)
     */
    protected void onUserList(String channel, User[] users) {
    }
    
    
    
    
    /**
     * This method is called whenever someone changes a User MOD
     * The plugin preserves the PircBot interface
     * @param targetNick The target of the mode change.
     * @param sourceNick The nick of the user that set the MOD.
     * @param sourceLogin The login of the user that set the MOD.
     * @param sourceHostname The hostname of the user that ser the MOD.
     * @param mode The new mode. UserMODS
     */
    protected void onUserMode(String targetNick, String sourceNick, String sourceLogin, String sourceHostname, String mode) {
    }
    
    
    /**
     * This method is called when a VERSION request is performed
     * The plugin preserves the PircBot interface
     * @param sourceNick  The nick of the user that did the VERSION command.
     * @param sourceLogin  The login of the user that did the VERSION command.
     * @param sourceHostname  The hostname of the user that did the VERSION command.
     * @param target The target for the VERISON command.
     */
    protected void onVersion(String sourceNick, String sourceLogin, String sourceHostname, String target) {
    }
    
}
