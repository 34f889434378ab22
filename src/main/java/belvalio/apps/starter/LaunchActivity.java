package belvalio.apps.starter;

/** Shows the newest Kickstarter projects: EndActivity's screen with another feed. */
public class LaunchActivity extends EndActivity {
    {
        position = 2;
        feed = "newest";
    }
}
