package standin;

/** Stand-in for the login and gate HTTP servers (protobuf in the URL, Base64 reply). */
public class GameHttp {
    private final World world;
    private final Gate gate;

    GameHttp(World world, Gate gate) {
        this.world = world;
        this.gate = gate;
    }

    StandInServer.Reply handle(String path) {
        return StandInServer.Reply.notFound();
    }
}
