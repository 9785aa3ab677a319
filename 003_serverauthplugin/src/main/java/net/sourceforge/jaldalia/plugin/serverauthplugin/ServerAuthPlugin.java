package net.sourceforge.jaldalia.plugin.serverauthplugin;

import net.sourceforge.jaldalia.PPFPlugin;
import net.sourceforge.jaldalia.util.PPFHelp;
import net.sourceforge.jaldalia.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Plugin that auto auths with a network services bot. It supports a single
 * service bot.
 */
public class ServerAuthPlugin extends PPFPlugin {
    private static final Log LOG = LogFactory.getLog(ServerAuthPlugin.class);

    private static final String PLUGIN_VERSION = "1.1";
    private static final String PLUGIN_ID = "SERVERAUTH";

    private String commandServerAuth = "";
    private int authLevelServerAuth = 0;
    private String authBot = "";
    private boolean messageAtStartup = false;
    private String authMessage = "";

    private boolean maskHost = false;

    /**
     * All settings are read once here; editing the file later has no effect on this instance.
     */
    public ServerAuthPlugin() {
        /* Setups the configuration */
        loadDoc("ServerAuthConfig.xml");

        // <commands>
        commandServerAuth = getTextFromDoc("/serverAuthConfig/commands/commandServerAuth");
        authLevelServerAuth = authLevelFromString(getAttributeFromDoc("/serverAuthConfig/commands/commandServerAuth",
            "authLevel")
        );

        // <authBot>
        authBot = getTextFromDoc("/serverAuthConfig/authBot");
        String msgAtStart = getAttributeFromDoc("/serverAuthConfig/authBot",
            "messageAtStartup");
        if (msgAtStart != null) {
            // Only yes, true or on (any case) enable auth at connect; a missing attribute or any
            // other value leaves it off.
            if (
                (
                    msgAtStart.equalsIgnoreCase("yes")
                    || msgAtStart.equalsIgnoreCase("true")
                    || msgAtStart.equalsIgnoreCase("on")
                )
            ) {
                messageAtStartup = true;
            }
        }


        // <authMessage>
        authMessage = getTextFromDoc("/serverAuthConfig/authMessage");

        // <maskHost>
        String strMaskHost = getTextFromDoc("/serverAuthConfig/maskHost");
        // Only yes, true or on (any case) enable masking; any other text leaves it off.
        if (
            (
                strMaskHost.equalsIgnoreCase("yes")
                || strMaskHost.equalsIgnoreCase("true")
                || strMaskHost.equalsIgnoreCase("on")
            )
        ) {
            maskHost = true;
        }

        // Plugin Version
        setVersion(PLUGIN_VERSION);

        // Plugin commands' help
        setHelp(
            commandServerAuth,
            new PPFHelp("(Private message) " + commandServerAuth,
                "Auth with the network service bot",
                authLevelServerAuth
            )
        );

    }

    /** Sends the auth message when connecting to a server */
    public void onConnect() {

        // Without this flag the bot auths only when a user sends the command privately.
        if (messageAtStartup == true) {
            if (LOG.isInfoEnabled()) {
                LOG.info("[" + PLUGIN_ID + "] Authing with " + authBot);
            }
            authIt();
        }
    }


    /** Responds on a private message from a user holding enough Authlevel */
    protected void onPrivateMessage(String sender, String login, String hostname, String message) {
        /* If its the required command and enough auth level */
        if (
            (message.trim().equalsIgnoreCase(commandServerAuth))
            && (getBot().isAuthed(sender, authLevelServerAuth))
        ) {
            if (LOG.isInfoEnabled()) {
                LOG.info(
                    "[" + PLUGIN_ID + "] "
                    + StringUtil.formatUser(sender, login, hostname)
                    + " requests authing with " + authBot
                );
            }
            authIt();

        }
    }


    /** Sends the msg to the authbot and masks the host if configured to */
    private void authIt() {
        /* Sends the message to the authBot */
        getBot().sendRawLine(
            "PRIVMSG " + authBot + " :" + authMessage
        );

        /* If maskHost is on, it... masks the host :) */
        if (maskHost == true) {
            getBot().sendRawLine("MODE " + getBot().getNick() + " +x");
        } else {
            // The -x branch clears any existing mask on every auth, so disabling maskHost actively
            // unmasks the host rather than leaving it unchanged.
            getBot().sendRawLine("MODE " + getBot().getNick() + " -x");
        }
    }
}
