package belvalio.apps.starter;

/** Shows recommended Kickstarter projects: EndActivity's screen with another feed. */
public class StaffActivity extends EndActivity {
    {
        position = 4;
        feed = "recommended";
    }
}
