/*
 * Shows the home screen's tiles in a grid and sends each tap to the matching feature. Each
 * HomepageGeSe becomes a cell with a title and an image, and row views are reused through a holder
 * kept in the view's tag. A tap is matched by the tile's name against string resources. Most
 * matches start an activity and finish the host, some show a "Coming Soon" snackbar on rootlayout
 * or open a dialog, and the top-up request list first runs a network request. The context is cast
 * to Activity on most taps, and for the live tiles also to clearControl.
 */
package com.ixdador.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsynctaskTopupRequestList;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.TRLDefaultGeSe;
import com.norvalia.InterfaceLib.trlCallback;
import com.norvalia.OSerDynamicOpt;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.ixdador.Interfaces.clearControl;
import com.ixdador.R;
import com.ixdador.dashboard.AEPSSettlement;
import com.ixdador.dashboard.ComplaintRegister;
import com.ixdador.dashboard.ComplaintStatus;
import com.ixdador.dashboard.CustomDialogRedeemActivity;
import com.ixdador.dashboard.DMRCMNHome;
import com.ixdador.dashboard.DMRUPIActivity;
import com.ixdador.dashboard.DTH;
import com.ixdador.dashboard.DTHActivation_connection;
import com.ixdador.dashboard.New_KYCUpload;
import com.ixdador.dashboard.Postpaid;
import com.ixdador.dashboard.Prepaid;
import com.ixdador.dashboard.Registration;
import com.ixdador.dashboard.ReportList;
import com.ixdador.dashboard.ScanQRBarcodeActivity;
import com.ixdador.dashboard.TopupRequest;
import com.ixdador.dashboard.TopupRequestList;
import com.ixdador.dashboard.TopupTransfer;
import com.ixdador.dashboard.TransactionStatus;
import com.ixdador.dashboard.VoucherEntry;
import com.ixdador.dashboard.VoucherReportsInput;
import com.ixdador.dashboard.memberdebit;
import com.ixdador.dashboard.settingList;

import java.util.ArrayList;

public class GridviewAdapter extends ArrayAdapter<HomepageGeSe> {
	/**
	 * Host screen, used to inflate rows, read strings, start activities and, after a cast to
	 * Activity, finish itself or show dialogs.
	 */
	Context context;
	int layoutResourceId;
	/**
	 * Same list that is handed to the superclass, so getCount and the lookups in getView and
	 * onClick see the same items.
	 */
	ArrayList<HomepageGeSe> data = null;
	/**
	 * Shared field that each getView call replaces, so it only ever holds the holder of the row
	 * bound last; the click listener does not use it.
	 */
	RecordHolder holder = null;
	/**
	 * Anchor view for every "Coming Soon" snackbar; it is stored only by the constructor.
	 */
	private RelativeLayout rootlayout;

	public GridviewAdapter(Context context, int layoutResourceId,
			ArrayList<HomepageGeSe> data, RelativeLayout rootlayout) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.rootlayout = rootlayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A new row is inflated only when the grid has no recycled view to offer. attachToRoot is
		// false because the grid adds the row itself.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = row.findViewById(R.id.item_text);
			holder.imageItem = row.findViewById(R.id.item_image);
			// The tag keeps the looked-up child views, so a recycled row skips findViewById.
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}
		
		// position is final because the click listener below captures it.
		final HomepageGeSe homePageObj = data.get(position);
		holder.txtTitle.setText(homePageObj.getName());
		// A drawable id of 0 hides both the title and the image, leaving an empty cell. A recycled
		// row shows both again for an item that has a drawable.
		if (homePageObj.getDrawableId() != 0)
		{
			holder.imageItem.setImageDrawable(context.getDrawable(homePageObj.getDrawableId()));
			holder.txtTitle.setVisibility(View.VISIBLE);
			holder.imageItem.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.txtTitle.setVisibility(View.GONE);
			holder.imageItem.setVisibility(View.GONE);
		}

		// Each bind sets a new listener, which replaces the one a recycled row had for its old
		// position.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The name is read again when the tap happens, by position, so it reflects
				// whatever item is at that index then.
				String tileName = data.get(position).getName();

				// Tiles are routed by their label text, so the tile names must match these
				// resource strings in the current locale. The first match wins, and a name that
				// matches nothing does nothing. Only the top-up request list uses
				// equalsIgnoreCase; every other branch compares case-sensitively.
				if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.lbl_postpaid))) {
					// Start-then-finish pattern: the home activity is closed, so Back from the new
					// screen does not return to this grid.
					Intent gotoPostpaid = new Intent(context, Postpaid.class);
					context.startActivity(gotoPostpaid);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.lbl_prepaid))) {
					Intent gotoPrepaid = new Intent(context, Prepaid.class);
					context.startActivity(gotoPrepaid);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.lbl_dth))) {
					Intent gotoDTH = new Intent(context, DTH.class);
					context.startActivity(gotoDTH);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						R.string.txt_reports))) {
					Intent gotoReport = new Intent(context, ReportList.class);
					context.startActivity(gotoReport);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.txt_complaint))) {
					Intent gotoComplaint = new Intent(context,
							ComplaintRegister.class);
					context.startActivity(gotoComplaint);
					((Activity) context).finish();

				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.txt_mdebit))) {
					Intent gotomemberdebit = new Intent(context,
							memberdebit.class);
					context.startActivity(gotomemberdebit);
					((Activity) context).finish();
				}

				else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.txt_complaint_status))) {
					Intent gotocomplaintstatus = new Intent(context,
							ComplaintStatus.class);
					context.startActivity(gotocomplaintstatus);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.txt_Registration))) {
					Intent gotoRegistration = new Intent(context,
							Registration.class);
					context.startActivity(gotoRegistration);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.txt_topup))) {
					Intent gotoTopup = new Intent(context, TopupTransfer.class);
					context.startActivity(gotoTopup);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.txt_voucher))) {
					Intent gotoVoucherEntry = new Intent(context, VoucherEntry.class);
					context.startActivity(gotoVoucherEntry);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.trnstatus))) {
					Intent gotoTransactionStatus = new Intent(context,
							TransactionStatus.class);
					context.startActivity(gotoTransactionStatus);
					((Activity) context).finish();
				}else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.txt_vouchersummary))) {
					Intent gotovoucherInput = new Intent(context,
							VoucherReportsInput.class);
					// Tells VoucherReportsInput which screen opened it.
					gotovoucherInput.putExtra("activity_name", "Homepage");
					context.startActivity(gotovoucherInput);
					((Activity) context).finish();
				}

				else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.offlineservices))) {
					Intent OfflineService = new Intent(context,
							OSerDynamicOpt.class);
					context.startActivity(OfflineService);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.setting))) {
					Intent appsetting = new Intent(context, settingList.class);
					context.startActivity(appsetting);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.topuprequest))) {
					Intent topuprequest = new Intent(context, TopupRequest.class);
					context.startActivity(topuprequest);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.whatsapp))) {
					String contact = "91"+ResponseString.getChatTitle(); // use country code with your phone number
					String url = "https://wa.me/" + contact;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					((Activity) context).startActivity(i);

				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.aepsetlemnt))) {
					Intent gotoAEPSSettlement = new Intent(context,
							AEPSSettlement.class);
					context.startActivity(gotoAEPSSettlement);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.redeem))) {
					// The redeem dialog opens on the platform FragmentManager above the home
					// screen, which stays open.
					FragmentManager fm = ((Activity) context).getFragmentManager();
					CustomDialogRedeemActivity dialog = new CustomDialogRedeemActivity();
					dialog.show(fm, "dialog");
				} else if (tileName.equalsIgnoreCase(context.getResources().getString(
						com.norvalia.R.string.topuprequestlist))) {
					// This tile loads its data before navigating; see TRLcallwebService.
					TRLcallwebService(context);
				}else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.bus_st))) {


					// Tiles like this one only show a short snackbar and stay on the home screen.
					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				} else  if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.bus_private))) {

					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				} else if (tileName.equals(context.getResources().getString(
						R.string.dth_activation))) {
					Intent dthAction = new Intent(context,
							DTHActivation_connection.class);
					context.startActivity(dthAction);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.flightbooking))) {

					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.hotelbooking))) {

					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.irctc_booking))) {

					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.movie_booking))) {

					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.ecommerce))) {

					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.kyc_upload))) {
					Intent gotoNKYCUpload = new Intent(context, New_KYCUpload.class);
					context.startActivity(gotoNKYCUpload);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						R.string.liveservices))) {
					((clearControl) getContext()).selectCall(0);
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.liveaeps))) {
					((clearControl) getContext()).selectCall(424);
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.m_payout))) {
					Intent PayoutActivity = new Intent(context, DMRCMNHome.class);
					// The two payout tiles open the same DMRCMNHome screen and differ only in the
					// SPTP value ("46" here, "5" below). The tile label goes in "type", and isPO
					// is true.
					PayoutActivity.putExtra("SPTP", "46");
					PayoutActivity.putExtra("type",tileName);
					PayoutActivity.putExtra("isPO",true);
					context.startActivity(PayoutActivity);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.i4t_payout))) {
					Intent PayoutActivity = new Intent(context, DMRCMNHome.class);
					PayoutActivity.putExtra("SPTP", "5");
					PayoutActivity.putExtra("type",tileName);
					PayoutActivity.putExtra("isPO",true);
					context.startActivity(PayoutActivity);
					((Activity) context).finish();
				} else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.addmoney))) {
					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				}else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.onlinetopup))) {

					Snackbar.make(rootlayout, "Coming Soon", Snackbar.LENGTH_SHORT)
							.show();
				}else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.scanandpay))) {
					// Scan and pay keeps the home activity alive and plays a slide-in-from-right
					// transition.
					Intent myact = new Intent(context, ScanQRBarcodeActivity.class);
					((Activity) context).startActivity(myact);
					((Activity) context).overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
				}else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.i4t_upi))) {
					// Same screen setup as the payout tiles but with DMRUPIActivity and SPTP "50".
					// No isPO extra is set, and the host is not finished.
					Intent PayoutActivity = new Intent(context, DMRUPIActivity.class);
					PayoutActivity.putExtra("SPTP", "50");
					PayoutActivity.putExtra("type",tileName);
					((Activity) context).startActivity(PayoutActivity);

					((Activity) context).overridePendingTransition(com.norvalia.R.anim.pull_in_right, com.norvalia.R.anim.push_out_left);
				}else if (tileName.equals(context.getResources().getString(
						com.norvalia.R.string.pendingtrn))) {
				}
			}
		});

		// The same row view is returned whether it was reused or newly inflated.
		return row;

	}
	
	/**
	 * Checks connectivity and then starts AsynctaskTopupRequestList. The varargs are the field
	 * names requested, and "GetTopupRequestList" is passed to onPreExecute. The callback ignores
	 * its result list and decides only on the status in ResponseString.
	 */
	private void TRLcallwebService(Context homePage) {
		try {
			if (BasePage.isInternetConnected(homePage)) {


				new AsynctaskTopupRequestList(homePage,
						new trlCallback() {
							@Override
							public void run(ArrayList<TRLDefaultGeSe> result) {
								// A status code of "0" opens TopupRequestList and finishes the
								// host. Any other code shows ResponseString.getStmsg() in an error
								// toast.
								if (ResponseString.getStcode().equals("0")) {
									// homePage and context are the same object here, because the
									// only caller passes the adapter's context.
									Intent gotoTopupRequestList = new Intent(
											homePage, TopupRequestList.class);
									context.startActivity(gotoTopupRequestList);
									((Activity) context).finish();
								} else {
									BasePage.toastValidationMessage(homePage,
											ResponseString.getStmsg(),
											com.norvalia.R.drawable.error);
								}
							}
						},"FIRMNAME","ORDERID","ORDERAMT","MEMBERCODE","TOPUPAMT","BANKNAME","PAYMENTMODE","DISCPER","DISCRS","ORDERDATE","WT","WTN").onPreExecute("GetTopupRequestList");

			} else {
				// With no connection, only the error toast is shown and no request is made.
				BasePage.toastValidationMessage(homePage, homePage
								.getResources().getString(com.norvalia.R.string.checkinternet),
						com.norvalia.R.drawable.error);

			}
		} catch (Exception ex) {
			// An exception thrown while checking or setting up the request is printed and reported
			// to Crashlytics, not rethrown, so the tap just does nothing more.
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Child views of one grid cell, kept in the row's tag.
	 */
	private static class RecordHolder {
		TextView txtTitle;
		ImageView imageItem;
	}

}
