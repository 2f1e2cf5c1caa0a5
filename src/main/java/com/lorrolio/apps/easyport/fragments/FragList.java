/*
 * Shows a page-by-page list of harbours, brands or services, chosen by "from", and opens details
 * or a brand's services when a row is tapped. onCreateView builds the adapter for the section and
 * calls load(), which runs GetData off the main thread; GetData queries from row position, and
 * onPostExecute hands the rows to the adapter and advances position. The scroll listener calls
 * load() again at the end of the list while more is true and loading is false. The search objects
 * sh, ss and sb hold the filter; the toolbar sets or clears them and asks the activity to reload
 * through update(), which restarts paging at row 0.
 */
package com.lorrolio.apps.easyport.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrolio.apps.easyport.App;
import com.lorrolio.apps.easyport.R;
import com.lorrolio.apps.easyport.activities.ListMapActivity;
import com.lorrolio.apps.easyport.activities.MainActivity;
import com.lorrolio.apps.easyport.activities.SpecificActivity;
import com.lorrolio.apps.easyport.objects.Brand;
import com.lorrolio.apps.easyport.objects.Harbour;
import com.lorrolio.apps.easyport.objects.SearchableBrand;
import com.lorrolio.apps.easyport.objects.SearchableHarbour;
import com.lorrolio.apps.easyport.objects.SearchableService;
import com.lorrolio.apps.easyport.objects.Service;
import com.lorrolio.apps.easyport.objects.Tos;
import com.lorrolio.apps.easyport.rvas.RVA_Brands;
import com.lorrolio.apps.easyport.rvas.RVA_Harbours;
import com.lorrolio.apps.easyport.rvas.RVA_Services;
import com.lorrolio.apps.easyport.utils.DataBase;
import com.lorrolio.apps.easyport.utils.LocaleHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rows of a section (harbours, services or brands), read from the database page by page.
 */
public class FragList extends Fragment implements
        RVA_Harbours.OnListFragmentInteractionListener,
        RVA_Services.OnListFragmentInteractionListener,
        RVA_Brands.OnListFragmentInteractionListener,
        FragmentDialog.OnFragmentDialogInteractionListener {

    private static final String TAG = "FragList";
    /**
     * Id of the search dialog, used as its request code and tag, and checked again in
     * onDialogInputClick to recognise its answer.
     */
    private static final int DIALOG_SEARCH = 700;
    /**
     * Page size: position moves by this much after each page, and a result longer than this means
     * more rows follow.
     */
    private static final int OFFSET = 20;

    private int from;
    private Location location;
    private Harbour harbour;
    private int brand;
    private Tos tos;

    private SearchableHarbour sh;
    private SearchableService ss;
    private SearchableBrand sb;

    /**
     * First row of the next query; set back to 0 whenever the list is rebuilt or its filter
     * changes.
     */
    private int position = 0;
    private boolean more = false;
    /**
     * True from load() until onPostExecute or onDestroyView, so scroll events during a query don't
     * start a second task.
     */
    private boolean loading = false;
    /**
     * The running task, kept so it can be cancelled when the view goes or update() starts over.
     */
    private GetData gd;

    private RecyclerView list;
    /**
     * Only the adapter that matches "from" is created; the other two stay null, which is why each
     * use of them checks for null.
     */
    private RVA_Harbours rvaHarbours;
    private RVA_Services rvaServices;
    private RVA_Brands rvaBrands;

    public static FragList newInstance(int from, Location l, Harbour harbour, int brand, Tos tos) {
        FragList frag = new FragList();
        frag.setArguments(arguments(from, l, harbour, brand, tos));
        return frag;
    }

    /**
     * The arguments of the list and of the map (FragMap reads the same keys).
     */
    static Bundle arguments(int from, Location l, Harbour harbour, int brand, Tos tos) {
        // The location is stored as two doubles. When l is null those keys are absent, and
        // onCreate checks for "location_lat" to decide whether to rebuild a Location.
        Bundle arguments = new Bundle();
        arguments.putInt("from", from);
        arguments.putInt("brand", brand);
        arguments.putSerializable("tos", tos);
        arguments.putSerializable("harbour", harbour);
        if (l != null) {
            arguments.putDouble("location_lat", l.getLatitude());
            arguments.putDouble("location_lng", l.getLongitude());
        }
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Throws if the fragment has no arguments, so they must be set before it is created, as
        // newInstance and FragListMap's pager do.
        Bundle arguments = requireArguments();
        Location l = null;
        if (arguments.containsKey("location_lat")) {
            // Only latitude and longitude are restored; the provider name is just TAG.
            l = new Location(TAG);
            l.setLatitude(arguments.getDouble("location_lat"));
            l.setLongitude(arguments.getDouble("location_lng"));
        }
        setData(arguments.getInt("from"), l, (Harbour) arguments.getSerializable("harbour"),
                arguments.getInt("brand"), (Tos) arguments.getSerializable("tos"));
        sh = new SearchableHarbour();
        // The service search is built with the current language.
        ss = new SearchableService(LocaleHelper.getLanguage(getContext()));
        sb = new SearchableBrand();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        list = view.findViewById(R.id.list);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        list.setLayoutManager(manager);
        switch (from) {
            case MainActivity.Menu.HARBOURS:
                rvaHarbours = new RVA_Harbours(new ArrayList<>(), this);
                list.setAdapter(rvaHarbours);
                break;
            case MainActivity.Menu.BRANDS:
                rvaBrands = new RVA_Brands(new ArrayList<>(), this);
                list.setAdapter(rvaBrands);
                break;
            // Every section other than harbours and brands is a list of services.
            default:
                rvaServices = new RVA_Services(new ArrayList<>(), this);
                list.setAdapter(rvaServices);
        }
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The end of the list is shown: read the next page
                if (more && !loading && manager.findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1) {
                    load();
                }
            }
        });
        // onCreateView can run again on the same instance after onDestroyView; the new adapter
        // starts empty, so paging must also start again at row 0.
        position = 0;
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no rows reach
        // adapters of a view that is gone. loading is cleared so the next view can load.
        if (gd != null) {
            gd.cancel(true);
        }
        loading = false;
        super.onDestroyView();
    }

    /**
     * Stores the new values even without a view, so the next onCreateView loads with them. With a
     * view, it cancels the running query, empties the adapters and loads the first page again.
     */
    public void update(int from, Location l, Harbour harbour, int brand, Tos tos) {
        Log.e("UPDATE LIST", from + ", ");
        setData(from, l, harbour, brand, tos);
        if (list == null) {
            return;
        }
        if (gd != null) {
            gd.cancel(true);
        }
        position = 0;
        // Keeps the scroll listener from loading until the first page of the new query has
        // returned.
        more = false;
        if (rvaHarbours != null) rvaHarbours.clear();
        if (rvaServices != null) rvaServices.clear();
        if (rvaBrands != null) rvaBrands.clear();
        load();
    }

    private void setData(int from, Location l, Harbour harbour, int brand, Tos tos) {
        this.from = from;
        this.location = l;
        this.harbour = harbour;
        this.brand = brand;
        this.tos = tos;
    }

    public SearchableHarbour getSh() {
        return sh;
    }

    public SearchableService getSs() {
        return ss;
    }

    private void load() {
        // Set before the task starts, so the scroll listener can't fire a second load meanwhile. A
        // new GetData is made each time because an AsyncTask runs only once.
        loading = true;
        gd = new GetData();
        gd.execute();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.ic_action_refresh) {
            // Refresh clears every filter, and resets ss with setToFalse, before asking the
            // activity to reload. The activity then calls update with the section's unchanged
            // values.
            sh.setText(null);
            ss.setText(null);
            ss.setToFalse();
            sb.setText(null);
            ((OnToolbarMenuInteractionListener) requireActivity()).onRefresh(from);
            return true;
        }
        if (item.getItemId() == R.id.ic_action_search) {
            FragmentDialog dialog = FragmentDialog.newInstance(DIALOG_SEARCH, getString(R.string.search), getString(R.string.search_text),
                    true, null, getString(R.string.search), getString(R.string.ko));
            // The types of service are offered only in a services list. The dialog works on the
            // list ss returns, so choices made there feed the next query.
            if (rvaServices != null) {
                dialog.setReprs(ss.getReprs());
            }
            // With this fragment as target, the dialog answers here rather than to the activity
            // (see FragmentDialog.getListener).
            dialog.setTargetFragment(this, DIALOG_SEARCH);
            dialog.show(getParentFragmentManager(), String.valueOf(DIALOG_SEARCH));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogInputClick(int id, String text, String action) {
        if (id == DIALOG_SEARCH) {
            // The same text goes into all three search objects; GetData reads only the one for the
            // current section, and FragListMap also hands sh and ss to the map.
            sh.setText(text);
            ss.setText(text);
            sb.setText(text);
            ((OnToolbarMenuInteractionListener) requireActivity()).onSearch(from);
        }
    }

    /**
     * The search dialog has an input, so it reports only through onDialogInputClick; the other
     * callbacks have nothing to do.
     */
    @Override
    public void onDialogPositiveClick(int id) {
    }

    @Override
    public void onDialogNegativeClick(int id) {
    }

    @Override
    public void onDialogNeutralClick(int id) {
    }

    @Override
    public void onDialogItemClick(int id, int position) {
    }

    @Override
    public void onListFragmentInteraction(View v, Harbour item, int position) {
        openSpecific(item);
    }

    @Override
    public void onListFragmentInteraction(View view, Service item, int adapterPosition) {
        openSpecific(item);
    }

    @Override
    public void onListFragmentInteraction(View v, Brand item, int position) {
        // Opens a new ListMapActivity with the services of the tapped brand. No harbour is passed,
        // so that activity has no location and shows its fixed title.
        Bundle b = new Bundle();
        b.putInt("from", MainActivity.Menu.SERVICES_OF_BRAND);
        b.putInt("brand", item.getId());
        Intent i = new Intent(getActivity(), ListMapActivity.class);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Runs after each page is handed to the adapter and logs the adapter's row count.
     */
    @Override
    public void onListPointsLoaded() {
        Log.e(TAG, "rows: " + list.getAdapter().getItemCount() + (more ? ", more to come" : ""));
    }

    private void openSpecific(Serializable element) {
        Bundle b = new Bundle();
        b.putSerializable("element", element);
        b.putInt("from", from);
        // Without a location, 0 is sent for both coordinates.
        b.putDouble("lat", location != null ? location.getLatitude() : 0);
        b.putDouble("lng", location != null ? location.getLongitude() : 0);
        Intent i = new Intent(getActivity(), SpecificActivity.class);
        i.putExtras(b);
        startActivity(i);
    }

    public interface OnToolbarMenuInteractionListener {
        void onRefresh(int idmenu);

        void onSearch(int idmenu);
    }

    /**
     * Being an inner class, the task reads the fragment's from, position, location and search
     * objects at the moment it runs; the lint warning about holding the fragment is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<Void, Void, ArrayList> {

        @Override
        protected ArrayList doInBackground(Void... voids) {
            DataBase db = App.getInstance().getDataBase();
            String language = LocaleHelper.getLanguage(App.getInstance());
            // Harbours and brands return from here. Each services section only adds its own filter
            // to ss and then falls through to the shared services query below.
            switch (from) {
                case MainActivity.Menu.HARBOURS:
                    ArrayList<Harbour> harbours = db.getHarbours(new ArrayList<>(), language, location, sh, position, OFFSET);
                    for (Harbour h : harbours) {
                        h.setImage(db.getHarbourImage(h.getId()));
                    }
                    return harbours;
                case MainActivity.Menu.BRANDS:
                    ArrayList<Brand> brands = db.getBrands(new ArrayList<>(), sb, position, OFFSET);
                    for (Brand b : brands) {
                        b.setImage(db.getBrandImage(b.getId()));
                    }
                    return brands;
                case MainActivity.Menu.SERVICES_MARITIMO:
                    ss.setTipus(82);
                    break;
                case MainActivity.Menu.SERVICES_NEAR_HARBOUR:
                    ss.setMax_distance("0.06");
                    break;
                case MainActivity.Menu.SERVICES_OF_BRAND:
                    ss.setBrand(brand);
                    break;
                // This section reads tos and harbour, so both must be set when it is used. ss is
                // reset with setToFalse first and then given this section's type and harbour.
                case MainActivity.Menu.SERVICES_IN_HARBOUR:
                    ss.setToFalse();
                    ss.setTipus(tos.getId());
                    ss.setHarbour_id(harbour.getId());
                    break;
            }
            // One query for every services section, filtered by whatever ss now holds.
            ArrayList<Service> services = db.getServices(new ArrayList<>(), language, location, ss, position, OFFSET);
            // Each row's image is fetched by a second query on the row's id.
            for (Service s : services) {
                s.setImage(db.getServiceImage(s.getId()));
            }
            return services;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(ArrayList rows) {
            loading = false;
            // One row beyond the page size means another page follows
            more = rows.size() > OFFSET;
            if (more) {
                // The extra row is dropped and read again as the first row of the next page. For
                // example, at position 0 a result of 21 rows sets more, drops row 20, shows 20
                // rows and moves position to 20, so the next query starts at that dropped row.
                rows.remove(OFFSET);
            }
            position += OFFSET;
            // Rows go to whichever adapter exists for this section.
            if (rvaHarbours != null) rvaHarbours.update(rows);
            if (rvaServices != null) rvaServices.update(rows);
            if (rvaBrands != null) rvaBrands.update(rows);
            onListPointsLoaded();
        }
    }
}
