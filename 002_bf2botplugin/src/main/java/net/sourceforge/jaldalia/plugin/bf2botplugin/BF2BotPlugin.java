/*
 * Relays a game server's UDP log feed into an IRC channel as a bot plugin. The constructor reads
 * command words, auth levels, the server port and message templates from BF2BotConfig.xml, and
 * init then loads a properties file of name mappings. An authorised start command stores the
 * channel in the static REPORT_CHANNEL and starts a BF2Thread, which binds SERVER_PORT, fills
 * templates from the config map with each packet's fields and posts the result. Stop clears
 * REPORT_CHANNEL, so the thread keeps listening but posts nothing. The thread reads config and
 * mappings through this object and writes the current team names back into config.
 */
package net.sourceforge.jaldalia.plugin.bf2botplugin;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import net.sourceforge.jaldalia.PPF;
import net.sourceforge.jaldalia.PPFPlugin;
import net.sourceforge.jaldalia.util.PPFHelp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.ContentHandler;

public class BF2BotPlugin extends PPFPlugin {

	private static final Log LOG	= LogFactory.getLog(BF2BotPlugin.class);
	private static final String PLUGIN_VERSION	= "0.1";
	
	public static final String PLUGIN_ID		= "BF2BOT";
	
	//config items
	HashMap config = new HashMap();
	
	//Input
	ContentHandler handler = null;
    
	//Settings for thread pass on
    public static String REPORT_CHANNEL	= null;
    public static int CHAT_LEVEL	= 0;
    public static boolean FLAG_MODE	= false;
    
    //Commands
    private String commandStart	= "";
    private int authLevelStart	= 0;
    private int outputStart		= 0;
    private String commandStop			= "";
    private int authLevelStop	= 0;
    private int outputStop		= 0;
    private String commandChatLevel		= "";
    private int authLevelChatLevel	= 0;
    private int outputChatLevel		= 0;
    
    //Server Settings
    public static String SERVER_HOST	= "";
    /**
     * Static, so BF2Thread reads it when it binds its DatagramSocket; every thread of this plugin
     * listens on the same port.
     */
    public static int SERVER_PORT	= 0;
    private String serverPassword	= "";
    
    //Other
    private long showTicketDelay	= 120000;
    
    protected static Logger logger = Logger.getLogger(PLUGIN_ID);
    
    //Chat Thread
    BF2Thread bf2Thread = null;
    
    /**
     * Filled by init and read by BF2Thread, which looks up weapon codes lowercased and control
     * point codes as given, falling back to the raw code when no key matches.
     */
    Properties mappings = new Properties();

	public BF2BotPlugin () {
		super();
		// Load settings
		loadDoc("BF2BotConfig.xml");
		
		
		// set commands and details
		commandStart = getTextFromDoc("/bf2botConfig/commands/commandStart");
		// Each command has three settings: its text, the auth level checked in onMessage, and the
		// output mode passed to sendOutput. The same pattern repeats for stop and chat level.
		authLevelStart = authLevelFromString(getAttributeFromDoc("/bf2botConfig/commands/commandStart", "authLevel"));
		outputStart = outputFromString(getAttributeFromDoc("/bf2botConfig/commands/commandStart", "output"));
		
		commandStop = getTextFromDoc("/bf2botConfig/commands/commandStop");
		authLevelStop = authLevelFromString(getAttributeFromDoc("/bf2botConfig/commands/commandStop", "authLevel"));
		outputStop = outputFromString(getAttributeFromDoc("/bf2botConfig/commands/commandStop", "output"));

		commandChatLevel = getTextFromDoc("/bf2botConfig/commands/commandChatLevel");
		authLevelChatLevel = authLevelFromString(getAttributeFromDoc("/bf2botConfig/commands/commandChatLevel", "authLevel"));
		outputChatLevel = outputFromString(getAttributeFromDoc("/bf2botConfig/commands/commandChatLevel", "output"));
		
		// set server details
		SERVER_HOST = getAttributeFromDoc("/bf2botConfig/server", "host");
		// A missing or non-numeric port attribute makes parseInt throw, so the plugin cannot be
		// constructed.
		SERVER_PORT = Integer.parseInt(getAttributeFromDoc("/bf2botConfig/server", "port"));
		serverPassword = getAttributeFromDoc("/bf2botConfig/server", "password");
		
		//config colours
		config.put("team1Colour","\\"+getTextFromDoc("/bf2botConfig/output/team1Colour"));
		config.put("team2Colour","\\"+getTextFromDoc("/bf2botConfig/output/team2Colour"));

		
		//config main details
		config.put("ticketStatus",getTextFromDoc("/bf2botConfig/output/ticketStatus"));
		config.put("gameStatePlaying",getTextFromDoc("/bf2botConfig/output/gameStatePlaying"));
		config.put("gameStateEndGame",getTextFromDoc("/bf2botConfig/output/gameStateEndGame"));
		config.put("gameStatePreGame",getTextFromDoc("/bf2botConfig/output/gameStatePreGame"));
		config.put("gameStatePaused",getTextFromDoc("/bf2botConfig/output/gameStatePaused"));
		config.put("gameStateRestart",getTextFromDoc("/bf2botConfig/output/gameStateRestart"));
		config.put("gameStateNotConnected",getTextFromDoc("/bf2botConfig/output/gameStateNotConnected"));
		
		//config player details
		config.put("playerConnect",getTextFromDoc("/bf2botConfig/output/playerConnect"));
		config.put("playerChangeTeam",getTextFromDoc("/bf2botConfig/output/playerChangeTeam"));
		config.put("playerRevived",getTextFromDoc("/bf2botConfig/output/playerRevived"));
		config.put("playerKilledSelf",getTextFromDoc("/bf2botConfig/output/playerKilledSelf"));
		config.put("playerTeamkilled",getTextFromDoc("/bf2botConfig/output/playerTeamkilled"));
		config.put("playerKilled",getTextFromDoc("/bf2botConfig/output/playerKilled"));

		config.put("playerDeath",getTextFromDoc("/bf2botConfig/output/playerDeath"));
		config.put("playerDisconnect",getTextFromDoc("/bf2botConfig/output/playerDisconnect"));
		
		//control point details
		config.put("controlPointCapture",getTextFromDoc("/bf2botConfig/output/controlPointCapture"));
		config.put("controlPointNeutralised",getTextFromDoc("/bf2botConfig/output/controlPointNeutralised"));
		
		//chat details
		config.put("chatServer",getTextFromDoc("/bf2botConfig/output/chatServer"));
		config.put("chatPlayer",getTextFromDoc("/bf2botConfig/output/chatPlayer"));
		
		//set bot details
		setVersion(PLUGIN_VERSION);
		// Only start and stop get help entries, each keyed by its command text.
		setHelp(commandStart,new PPFHelp(commandStart, "Start the BF2 match reporting", authLevelStart));
		setHelp(commandStop,new PPFHelp(commandStop, "Stop the BF2 match reporting", authLevelStop));
    
	}
	
	public String getBasePath() {
		String bPath = this.getUrlStr();
		String retPath = "";
		
		// For example, "file:/opt/bot/my%20plugins/" yields "/opt/bot/my plugins/". With no colon,
		// or one at index 0, the result is "", and the mapping file is then opened relative to the
		// working directory.
		if (bPath.indexOf(":") > 0) {
			retPath = URI.create(bPath).getPath(); //decoded, so a folder with a space in its name is found
		}
		return retPath;
	}

	public void init(PPF bot) {
		super.init(bot);
		setVersion(PLUGIN_VERSION);
    
		FileInputStream in = null;
		// A missing or unreadable file is only printed. The mappings stay empty and the bot still
		// runs, showing raw codes.
		try {
			in = new FileInputStream(getBasePath() + "bf2bot_mapping.properties");
			mappings.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected void onMessage(String channel, String sender, String login, String hostname, String message) {

		// First work out if this message was directed at the bot.
		if (message.equalsIgnoreCase(commandStart)) {
			if(this.getBot().isAuthed(sender, authLevelStart)){
				// Set before the thread starts, because run passes this value as the channel for
				// every message it sends.
				BF2BotPlugin.REPORT_CHANNEL = channel;
				// The old thread holds the port, so without closing it first the new thread's bind
				// would fail.
				unload(); //one listener at a time: close the one a former start left open
				bf2Thread = new BF2Thread(this);
				bf2Thread.start();
				this.sendOutput(outputStart, channel, sender,"Reporting started");
			}

		} else if (message.equalsIgnoreCase(commandStop)) {
			if(this.getBot().isAuthed(sender, authLevelStop)){
				// The thread and its socket stay open; the next start closes them through unload.
				BF2BotPlugin.REPORT_CHANNEL = null;
				this.sendOutput(outputStop, channel, sender,"Reporting stopped");
			}
		}

	}
	
	/**
	 * Returns the live map rather than a copy. Team names stored by the thread stay in it for
	 * later threads.
	 */
	public HashMap getConfig()
	{
		return config;
	}

	protected void unload() {
		// Null until the first start. Closing the socket makes the blocked receive throw, and
		// BF2Thread.run then ends quietly.
		if (bf2Thread != null) {
			bf2Thread.destroy();
		}
	}
}
