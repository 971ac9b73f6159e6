package nl.obrorex.polertiek.features.questions.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nl.obrorex.polertiek.R;

public class EducationListAdapter extends ArrayAdapter<String> {
    public EducationListAdapter(Context context, ArrayList<String> educations) {
       // Layout id 0 is never used, because getView inflates education_list_item itself.
       super(context, 0, educations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       // Get the data item for this position
       String education = getItem(position);
       // Check if an existing view is being reused, otherwise inflate the view
       if (convertView == null) {
          convertView = LayoutInflater.from(getContext()).inflate(R.layout.education_list_item, parent, false);
       }
       // Lookup view for data population
       TextView tvEducation = (TextView) convertView;
       // Populate the data into the template view using the data object
       tvEducation.setText(education);
       // Return the completed view to render on screen
       return convertView;
   }
}
