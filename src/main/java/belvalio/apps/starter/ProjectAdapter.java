/*
 * Binds a list of ProjectData to cards of a RecyclerView. onCreateViewHolder inflates one card
 * layout, and CardHolder looks up its five views once. onBindViewHolder then fills those views
 * from the item at the given position and sets a click listener that opens the item's url with an
 * ACTION_VIEW intent. The list given to the constructor is the one read on every bind and count.
 */
package belvalio.apps.starter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each project of the list on a card of the horizontal list. A tap on a card opens the
 * project's page.
 */
public class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.CardHolder> {

    /**
     * Rows are read by position, and getItemCount returns its size, so a null list fails on the
     * first count.
     */
    List<ProjectData> list;
    /**
     * Used both to inflate cards and to start the project page when a card is tapped.
     */
    Context context;

    public ProjectAdapter(List<ProjectData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the card's layout params resolve, with attachToRoot false
        // because the RecyclerView adds the card itself.
        View card = LayoutInflater.from(context).inflate(R.layout.card_project, parent, false);
        return new CardHolder(card);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // Final so the click listener below can capture this project for the tap.
        final ProjectData data = list.get(position);
        // A null bitmap, from an image that could not be had, leaves the image empty.
        holder.image.setImageBitmap(data.getImage());
        holder.title.setText(data.getTitle());
        holder.description.setText(data.getDescription());
        // Parts are joined as given, so currency "$", pledged "1234.5" and goal "5000.0" show
        // "$1234.5 pledged of $5000.0"; a null part shows as "null".
        holder.pledged.setText(data.getCurrency() + data.getPledged() + " pledged of "
                + data.getCurrency() + data.getGoal());
        holder.backers.setText(data.getBackers() + " backers");
        // A new listener on every bind replaces the old one, so a recycled card opens the project
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent projectIntent = new Intent(Intent.ACTION_VIEW);
                projectIntent.setData(Uri.parse(data.getUrl()));
                context.startActivity(projectIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the card's views found once, so each bind sets them without searching the view tree.
     */
    static class CardHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        TextView description;
        TextView pledged;
        TextView backers;

        CardHolder(View card) {
            super(card);
            image = card.findViewById(R.id.image);
            title = card.findViewById(R.id.title);
            description = card.findViewById(R.id.description);
            pledged = card.findViewById(R.id.pledged);
            backers = card.findViewById(R.id.backers);
        }
    }
}
