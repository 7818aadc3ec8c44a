package standin;

/** Stand-in for the login and gate HTTP servers (protobuf in the URL, Base64 reply). */
public class GameHttp {
    private final World world;
    private final GateServer gate;

    GameHttp(World world, GateServer gate) {
        this.world = world;
        this.gate = gate;
    }

    StandInServer.Reply handle(String path) {
        return StandInServer.Reply.notFound();
    }
}
