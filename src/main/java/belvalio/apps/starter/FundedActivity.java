/*
 * Shows Kickstarter's most-funded discover feed as a list of cards that scroll sideways. onCreate
 * sets up the toolbar, the sort spinner with entry 1 preselected and the list, then starts
 * getJSON. That task shows the loading panel and, off the main thread, fetches the feed through
 * GET and convertInputStream and downloads each project's medium photo through the image helpers,
 * appending the projects to mlist. On the main thread it then attaches a ProjectAdapter and hides
 * the panel. Choosing another spinner entry starts the matching activity, and the options menu
 * opens an about dialog with feedback, rating and Twitter buttons.
 */
package belvalio.apps.starter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundedActivity extends AppCompatActivity {

    /**
     * Set when the activity object is built, so the anonymous listeners and the task's
     * onPostExecute can hand the activity to the dialog and the adapter as their Context.
     */
    Context context = this;
    RelativeLayout loading;
    /**
     * Must be created before the task starts, because doInBackground appends to it and returns
     * this same object to onPostExecute.
     */
    List<ProjectData> mlist;
    RecyclerView rec;
    ProjectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loading = findViewById(R.id.loadingPanel);

        final Spinner spinner = findViewById(R.id.sort);
        List<String> list = new ArrayList<String>();
        // Label order fixes the positions onItemSelected checks: popularity is 0, most funded 1,
        // launch date 2, end date 3 and recommended 4.
        list.add("popularity");
        list.add("most funded");
        list.add("launch date");
        list.add("end date");
        list.add("recommended");

        ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(FundedActivity.this, R.layout.spinner_item, list);
        spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinneradapter);
        // Position 1 is this screen's own entry. The spinner reports this initial selection
        // through onItemSelected after layout, and branch 1 below does nothing, so opening this
        // screen does not start another one.
        spinner.setSelection(1);
        //gets position
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each branch other than 1 starts the chosen activity on top of this one without
                // finishing it.
                int posSpinner = spinner.getSelectedItemPosition();
                if(posSpinner==0){
                    Intent pop = new Intent(FundedActivity.this, MainActivity.class);
                    startActivity(pop);
                }
                else if(posSpinner==1){
                    //created activity is this
                }
                else if(posSpinner==2){
                    Intent launch = new Intent(FundedActivity.this, LaunchActivity.class);
                    startActivity(launch);
                }
                else if(posSpinner==3){
                    Intent end = new Intent(FundedActivity.this, EndActivity.class);
                    startActivity(end);
                }
                else if(posSpinner==4){
                    Intent staff = new Intent(FundedActivity.this, StaffActivity.class);
                    startActivity(staff);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //logo
        TextView logoTXT = findViewById(R.id.logo);
        // Loads the logo font from the app's assets each time this screen is created.
        Typeface font = Typeface.createFromAsset(getAssets(), "RNS-B.ttf");
        logoTXT.setTypeface(font);
        logoTXT.setText("STARTER");

        mlist = new ArrayList<>();
        // execute runs onPreExecute immediately on this thread, so loading must already be
        // assigned. onPostExecute is posted to the main thread and runs after onCreate returns,
        // when rec and its layout manager below are in place.
        new getJSON().execute();
        rec = findViewById(R.id.rec);
        rec.setHasFixedSize(true);
        LinearLayoutManager lin = new LinearLayoutManager(this);
        // The cards scroll sideways.
        lin.setOrientation(LinearLayoutManager.HORIZONTAL);
        rec.setLayoutManager(lin);
    }

    /**
     * Blocking request returning the full body as one string. On any exception, including the one
     * getInputStream throws for an error status, it prints the trace and returns the empty
     * starting value. doInBackground's parse then fails and its catch leaves the list empty.
     */
    public static String GET(String url){
        String result = "";
        try{
            URL urlObj = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection)urlObj.openConnection();
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            if(inputStream != null)
                result = convertInputStream(inputStream);
            else
                result = "something went wrong over here";
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins lines with no separator, so the lines a and b become ab. For JSON this only removes
     * line breaks between tokens. It uses the platform default charset and closes the given
     * stream.
     */
    public static String convertInputStream(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String result = "";
        String line = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true displays the inflated menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Builds a fresh about dialog per tap. Each button dismisses it first, so it does not
            // stay open behind the launched app.
            final Dialog dialog = new Dialog(context);
            dialog.setTitle("about");
            dialog.setContentView(R.layout.dialog_about);
            Button feedback = dialog.findViewById(R.id.feedback);
            feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    //the actual feedback
                    Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
                    // The chooser lists mail apps for this send intent. EXTRA_EMAIL is given as a
                    // String array as that extra requires.
                    feedbackIntent.setType("text/rfc822");
                    feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-developer.example"});
                    feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "feedback start for kickstarter");
                    startActivity(Intent.createChooser(feedbackIntent, "choose an email client"));
                }
            });
            Button rate = dialog.findViewById(R.id.rate);
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    //the actual rate
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW on this address opens the app's store listing in whichever app
                    // handles it.
                    rateIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=belvalio.apps.starter"));
                    startActivity(rateIntent);
                }
            });
            Button twitter = dialog.findViewById(R.id.twitter);
            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    //the actual tweet
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                    twitterIntent.setData(Uri.parse("https://twitter.com/ExampleDeveloper"));
                    startActivity(twitterIntent);
                }
            });
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the feed off the main thread. The String arguments to execute are ignored.
     */
    private class getJSON extends AsyncTask<String, Void, List<ProjectData>> {

        @Override
        protected void onPreExecute() {
            // Called synchronously inside execute, before the background work begins.
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<ProjectData> doInBackground(String... strings) {
            try{
                // The host is the Kickstarter site unless the starter.host system property
                // overrides it, followed by the fixed most-funded path.
                JSONObject jObj = new JSONObject(GET(System.getProperty("starter.host", "https://www.kickstarter.com") + "/discover/most-funded?format=json"));
                JSONArray jArray = jObj.getJSONArray("projects");
                // If project i lacks a key, the exception leaves the loop. Projects 0 to i-1
                // remain in mlist and are shown, and later ones are skipped.
                for(int i=0; i<jArray.length(); i++){
                    JSONObject projectsObj = jArray.getJSONObject(i);
                    ProjectData data = new ProjectData();
                    data.setTitle(projectsObj.getString("name"));
                    data.setDescription(projectsObj.getString("blurb"));
                    // Downloads and decodes the medium photo synchronously, one project after
                    // another. A failed download leaves the image null.
                    data.setImage(getBitmap(projectsObj.getJSONObject("photo").getString("med")));
                    data.setGoal(projectsObj.getString("goal"));
                    data.setPledged(projectsObj.getString("pledged"));
                    data.setCurrency(projectsObj.getString("currency_symbol"));
                    // The full-size photo is stored only as its address.
                    data.setImageURL(projectsObj.getJSONObject("photo").getString("full"));
                    data.setBackers(projectsObj.getString("backers_count"));
                    data.setUrl(projectsObj.getJSONObject("urls").getJSONObject("web").getString("project"));
                    mlist.add(data);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Returns the field itself, so the adapter shows the very list the activity holds.
            return mlist;
        }

        @Override
        protected void onPostExecute(List<ProjectData> s) {
            // Views may only be touched on the main thread, where this runs, so the adapter is set
            // here.
            adapter = new ProjectAdapter(s, context);
            rec.setAdapter(adapter);
            loading.setVisibility(View.GONE);
        }

        private Bitmap getBitmap(String url) {
            return downloadImage(url);
        }

        /**
         * inSampleSize 1 keeps full resolution. If getHttpConnection yields null for a non-200
         * reply, the result is null, because the catch absorbs the failure that follows.
         */
        private Bitmap downloadImage(String url) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            try {
                InputStream inputStream = getHttpConnection(url);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Gives the body stream only for HTTP 200, and null for other statuses or for errors after
         * the connection is opened. A malformed URL or a failure in openConnection propagates to
         * downloadImage's catch.
         */
        private InputStream getHttpConnection(String urlString) throws IOException {

            InputStream inputStream = null;
            URL url = new URL(urlString);
            URLConnection urlConnection = url.openConnection();

            try {
                HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = httpConnection.getInputStream();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return inputStream;
        }
    }
}
