/*
 * Holds one project's texts, its decoded image and its links as plain mutable fields with no
 * checks. Every field stays null until its setter runs. Goal, pledged and backers are kept as
 * strings, so ProjectAdapter shows them exactly as they were set.
 */
package belvalio.apps.starter;

import android.graphics.Bitmap;

/**
 * One project of a discover feed, as the activities fill it and ProjectAdapter shows it on a card.
 */
public class ProjectData {

    private String title;
    private String description;
    /**
     * Stays null when the image could not be fetched or decoded, and the card then shows no
     * picture.
     */
    private Bitmap image;
    /**
     * Kept as text, so a value such as "5000.0" is shown with its decimal part as set.
     */
    private String goal;
    private String pledged;
    private String currency;
    private String imageURL;
    private String backers;
    /**
     * The project's page, which ProjectAdapter opens with ACTION_VIEW when its card is tapped.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getPledged() {
        return pledged;
    }

    public void setPledged(String pledged) {
        this.pledged = pledged;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getBackers() {
        return backers;
    }

    public void setBackers(String backers) {
        this.backers = backers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
