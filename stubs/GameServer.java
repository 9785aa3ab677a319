/*
 * Stand-in for a game server speaking the Quake 3 status protocol (Q3, ET, COD), which is not
 * rebuilt here. It answers getstatus on a UDP port of 127.0.0.1 with the name, map, maximum and
 * players given as arguments.
 *
 * java stubs/GameServer.java <port> <name> <map> <maxplayers> [<player>:<score> ...]
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Answers each getstatus datagram with one statusResponse.
 */
public class GameServer {
    private static final String PREFIX = "\377\377\377\377";

    /**
     * Serves until killed.
     * @param args port, server name, map, maximum players, then one player:score each
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        StringBuffer status = new StringBuffer(PREFIX + "statusResponse\n\\sv_hostname\\" + args[1]
                + "\\mapname\\" + args[2] + "\\sv_maxclients\\" + args[3] + "\n");
        for(int i = 4; i < args.length; i++) {
            int colon = args[i].lastIndexOf(':');
            // Ping is always 0 here; a real server reports each client's measured ping.
            status.append(args[i].substring(colon + 1) + " 0 \"" + args[i].substring(0, colon) + "\"\n");
        }
        byte[] answer = status.toString().getBytes("ISO-8859-1");
        System.out.println("Answering getstatus on 127.0.0.1:" + port);
        byte[] buffer = new byte[1400];
        while(true) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            socket.receive(request);
            // Only getstatus is answered; real Quake 3 servers also answer getinfo.
            if(new String(buffer, 0, request.getLength(), "ISO-8859-1").startsWith(PREFIX + "getstatus")) {
                socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            }
        }
    }
}
