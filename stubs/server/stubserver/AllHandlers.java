/*
 * Part of the stand-in servers (see StubServer): installs every area's handlers, for the start
 * command and for running the servers alone (each area class adds itself here).
 */
package stubserver;

public class AllHandlers {

    public static void install(StubServer server) {
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        ConsultationHandlers.install(server);
        WhiteboardHandlers.install(server);
        BlackboardHandlers.install(server);
        MediaHubHandlers.install(server);
        ConferenceHandlers.install(server);
        FamilyHandlers.install(server);
        ProbeHandlers.install(server);
        VideoRoomHandlers.install(server);
        WatchHandlers.install(server);
        DirectoryHandlers.install(server);
        AppointmentHandlers.install(server);
    }
}
