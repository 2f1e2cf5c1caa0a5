/*
 * Hosts one FragListMap for the section given by the intent's "from" extra, together with the
 * brand, harbour and type of service read from the same intent. The fragment is tagged with the
 * string form of "from". onRefresh and onSearch, which FragList's toolbar calls, use that tag to
 * find the fragment and reload it with the same values. When a harbour is given, its coordinates
 * become the location that distances are measured from; without one the location stays null and
 * the title falls back to a fixed string.
 */
package com.lorrolio.apps.easyport.activities;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.fragments.FragList;
import com.lorrolio.apps.easyport.fragments.FragListMap;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.Tos;

/**
 * Services near a harbour (from 20), of a brand (21) or of a type in a harbour (22), in a list and on a map.
 */
public class ListMapActivity extends AppCompatActivity implements FragList.OnToolbarMenuInteractionListener {

    private int from;
    private int brand;
    private Harbour harbour;
    private Tos tos;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        Bundle extras = getIntent().getExtras();
        // The activity must be started with extras, since getExtras() is used without a null
        // check; "from" and "brand" read 0 when they are absent.
        from = extras.getInt("from");
        brand = extras.getInt("brand");
        // The harbour arrives under the key "element"; when that extra is missing, harbour stays
        // null, and so does location.
        harbour = (Harbour) extras.getSerializable("element");
        tos = (Tos) extras.getSerializable("tos");
        if (harbour != null) {
            // Distances are measured from the harbour
            location = new Location("harbour");
            location.setLatitude(harbour.getLat());
            location.setLongitude(harbour.getLng());
        }
        ((TextView) findViewById(R.id.title)).setText(harbour != null ? harbour.getTitleRow() : getString(R.string.e3));

        // On recreation the fragment manager restores the tagged fragment, so a new one is made
        // only on first creation and the restored one keeps its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, FragListMap.newInstance(from, location, harbour, brand, tos), String.valueOf(from))
                    .commit();
        }
    }

    @Override
    public void onRefresh(int idmenu) {
        // Looked up by the same tag used in onCreate; the result is null while no fragment with
        // that tag is attached, and then nothing reloads.
        FragListMap fragment = (FragListMap) getSupportFragmentManager().findFragmentByTag(String.valueOf(from));
        if (fragment != null) {
            fragment.update(from, location, harbour, brand, tos);
        }
    }

    @Override
    public void onSearch(int idmenu) {
        // A search reloads exactly like a refresh: the search text is already stored in FragList's
        // searchable objects, and the reload reads it from there.
        onRefresh(idmenu);
    }
}
