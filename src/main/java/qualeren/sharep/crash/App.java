package qualeren.sharep.crash;

/**
 * The recorder's crash-report configuration, handed to ACRA.init together with the application.
 * It carries no settings of its own.
 */
public class App {

    public App() {
    }
}
