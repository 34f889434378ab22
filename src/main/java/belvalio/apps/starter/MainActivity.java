package belvalio.apps.starter;

/** Shows the most popular Kickstarter projects: EndActivity's screen with another feed. */
public class MainActivity extends EndActivity {
    {
        position = 0;
        feed = "popular";
    }
}
