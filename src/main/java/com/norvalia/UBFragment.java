/*
 * Shows the operators for one utility-bill category. newInstance stores the tab position,
 * onCreateView maps it to a numeric service type, and fetchUtilityData reads the matching rows
 * from the local operator table into oprArray. oprArray is the one list shared by the adapter, the
 * item click handler and the image check, so it is cleared and refilled in place. When the list is
 * non-empty, getServicesUtility asks for storage permission and requests an image for each
 * operator whose picture file is missing, and tapping a row opens the detail screen for that
 * operator.
 */
package com.norvalia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.norvalia.AdapterLib.AdapterUtilityServices;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;

public class UBFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the tab position so that onCreateView can read it
     * back.
     */
    private static final String ARG_POSITION = "position";
       /**
        * Numeric ServiceType value that filters the operator table; it is set in onCreateView
        * before the first fetch.
        */
       private int service_type;
    /**
     * Passed as the tag of each image download request and used as the prefix of the error toast.
     */
    final String TAG = "686";
    AdapterUtilityServices adapterUtility;
    ListView ubserviceList;
    TextView txtServiceNotFound;
    BasePage baseP;
    File extBaseDir;
    /**
     * Kept for the fragment's lifetime and cleared and refilled rather than replaced, so the
     * adapter built on it and the click handler see the same instance.
     */
    ArrayList<OperatorListGeSe> oprArray = new ArrayList<OperatorListGeSe>();

    /**
     * Passes the position through setArguments so that it is restored when the system recreates
     * the fragment, which a constructor parameter would not be.
     */
    public static UBFragment newInstance(int position) {
        UBFragment f = new UBFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int position = 0;
        position = getArguments().getInt(ARG_POSITION);

        // Maps tab position to service type: for example, position 0 gives 14 and position 9 gives
        // 37. Positions 2 and 7 both give 20, and any position above 9, including the eleventh tab
        // at position 10, falls to 0.
        switch (position) {
            case 0: {
                service_type = 14;
                break;
            }
            case 1: {
                service_type = 11;
                break;
            }
            case 2: {
                service_type = 20;
                break;
            }
            case 3: {
                service_type = 12;
                break;
            }
            case 4: {
                service_type = 18;
                break;
            }
            case 5: {
                service_type = 19;
                break;
            }
            case 6: {
                service_type = 17;
                break;
            }
            case 7: {
                service_type = 20;
                break;
            }
            case 8: {
                service_type = 97;
                break;
            }
            case 9: {
                service_type = 37;
                break;
            }
            default:
                service_type = 0;
        }
        View v = inflater.inflate(R.layout.utilityservices_fragment, container, false);


        // Used only as a helper for GetExternalStorage and requestForImageDownload in
        // getServicesUtility.
        baseP = new BasePage();
        ubserviceList = v.findViewById(R.id.utilityservice_list);
        txtServiceNotFound = v.findViewById(R.id.service_not_found);


        // Runs synchronously, so by the next line oprArray and the visibility of both views
        // already reflect the database rows.
        fetchUtilityData(false);

        ubserviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // index is the adapter position, which equals the oprArray index because the
                // adapter is built on that same list.
                OperatorListGeSe operator = oprArray.get(index);

                if (operator != null) {
                    Intent intent = new Intent(getActivity(), OSerDynamicDetail.class);
                    intent.putExtra("ServiceName", operator.getServiceName());
                    intent.putExtra("ServiceId", operator.getServiceId());
                    startActivityForResult(intent, 5002);
                }

            }

        });

        return v;
    }


    void fetchUtilityData(boolean singleFetchFromAPI) {

        getUtilityServices(requireActivity(), service_type, new onDataFetchedListener() {

            @Override
            public void onFetched(ArrayList<OperatorListGeSe> oprList) {
                // Clearing and then adding keeps the list instance the adapter holds, although the
                // adapter is still rebuilt below for each non-empty result.
                oprArray.clear();
                oprArray.addAll(oprList);
                if (!oprArray.isEmpty()) {
                    ubserviceList.setVisibility(View.VISIBLE);

                    txtServiceNotFound.setVisibility(View.GONE);
                    adapterUtility = new AdapterUtilityServices(getActivity(), R.layout.row_layout, oprArray);
                    ubserviceList.setAdapter(adapterUtility);
                    // Called only after adapterUtility is assigned, because getServicesUtility
                    // ends by notifying it.
                    getServicesUtility();


                } else {
                    // An empty result, including one from a missing cursor, swaps the list for the
                    // not-found message.
                    txtServiceNotFound.setVisibility(View.VISIBLE);
                    ubserviceList.setVisibility(View.GONE);
                }

            }
        });
    }


    public void getUtilityServices(Context context, int serviceType, onDataFetchedListener listener) {
        DatabaseHelper dbh = new DatabaseHelper(context);

        // Selects rows whose ServiceType column equals the number as text; for example, 14 becomes
        // "14".
        Cursor cursor = dbh.getParticularRecord(DatabaseHelper.sqtable_OperatorList, "ServiceType",
                "" + serviceType);
        ArrayList<OperatorListGeSe> arrList = new ArrayList<>();

        // A null or empty cursor skips the loop, so the listener still fires, with an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            // moveToFirst followed by a do-while reads the current row before advancing, so a
            // one-row cursor yields exactly one entry.
            cursor.moveToFirst();

            do {
                String sServiceID = "";
                String sServiceName = "";
                String SMSCode = "";


                int serviceIDInd = cursor.getColumnIndex("ServiceID");
                sServiceID = cursor.getString(serviceIDInd);

                int servicenameInd = cursor.getColumnIndex("ServiceName");
                sServiceName = cursor.getString(servicenameInd);

                int operatorCodeInd = cursor.getColumnIndex("SMSCode");
                SMSCode = cursor.getString(operatorCodeInd);


                OperatorListGeSe Op = new OperatorListGeSe();
                Op.setServiceId(sServiceID);
                Op.setServiceName(sServiceName);
                Op.setSMSCode(SMSCode);

                int ServiceModeInd = cursor.getColumnIndex("ServiceMode");
                Op.setServicemode(cursor.getString(ServiceModeInd));

                int ubServicesInd = cursor.getColumnIndex("UBServices");
                Op.setUBFlag(cursor.getInt(ubServicesInd));
                arrList.add(Op);


            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        // The cursor and the helper are closed before the listener runs, so the callback receives
        // only plain objects.
        dbh.close();
        // The listener is called on the caller's thread before this method returns; no background
        // work is involved.
        listener.onFetched(arrList);


    }

    public interface onDataFetchedListener {
        void onFetched(ArrayList<OperatorListGeSe> oprList);

    }



    public void getServicesUtility() {
        String[] appPerms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean hasPermissions = BasePage.hasPermissions(getActivity(), appPerms);

        if (!hasPermissions) {
            // Without both storage permissions, this branch only issues the request with code 1,
            // so no images are checked on this pass.
            ActivityCompat.requestPermissions(getActivity(), appPerms, 1);
        } else {
            if (oprArray != null && !oprArray.isEmpty()) {
                extBaseDir = baseP.GetExternalStorage();

                for (int i = 0; i < oprArray.size(); i++) {
                    // The image path is external base, app name, then service id with .jpg; for
                    // example, service id 123 gives .../<app name>/123.jpg.
                    File imagFile = new File(extBaseDir.getAbsoluteFile() + "/" +
                            CommonSettingGeSe.getAppName() + "/" + oprArray.get(i).getServiceId() + ".jpg");

                    // Only missing files are requested, and only while a connection is available;
                    // files that already exist are left alone.
                    if (!imagFile.exists()) {
                        try {
                            if (BasePage.isInternetConnected(getActivity())) {
                                baseP.requestForImageDownload(getActivity(),
                                        oprArray.get(i).getServiceId(), "0", TAG);
                            }
                        } catch (Exception e) {
                            // A failure for one operator is logged and reported by toast, and the
                            // loop then continues with the next operator.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.toastValidationMessage(getActivity(), TAG + " - " + getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    }
                }
                // Refreshes the rows after the loop has gone through every operator.
                adapterUtility.notifyDataSetChanged();
            }
        }
    }


}
