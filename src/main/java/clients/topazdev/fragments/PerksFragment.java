/*
 * Shows perks as pages of a ViewPager, with an icon indicator and one redeem button below them.
 * onCreateView binds the views and builds a PerksManager. It then either shows the single offer
 * handed to newInstance or fetches wow and treat offers asynchronously behind a progress dialog.
 * Both paths end in updateUI, which loads the combined list into the pager adapter. selectedItem
 * follows the page shown, survives saved state, sets the button label and picks the offer that
 * redeemClick passes to the host activity.
 */
package clients.topazdev.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.adapters.PerksPagerAdapter;
import clients.topazdev.manager.PerksManager;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.Offer;
import clients.topazdev.models.OnButtonClickListener;
import clients.topazdev.models.OnHomeBackFragmentInteractionListener;
import clients.topazdev.models.OnHomeFragmentInteractionListener;
import clients.topazdev.networkAPI.RequestApiManager;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PerksFragment extends Fragment implements ViewPager.OnPageChangeListener,
        OnButtonClickListener, View.OnClickListener {

  /**
   * Bundle key under which selectedItem is saved and restored.
   */
  private static final String LAST_SELECTED_ITEM = "lastSelectedItem";
  private static final String TAG = "PerksFragment";
  /**
   * When newInstance sets this, onCreateView shows only this offer and skips the network fetch.
   */
  public Offer offer;
  @BindView(R.id.pagerIndicator)
  IconPageIndicator pageIndicator;
  @BindView(R.id.perksPager)
  ViewPager perksPager;
  @BindView(R.id.redeem)
  Button redeemButton;
  private Unbinder mUnbinder;
  private OnPerksFragmentInteractionListener mListener;
  private OnHomeFragmentInteractionListener mHomeListener;
  private OnHomeBackFragmentInteractionListener mBackListener;
  /**
   * Fallback redeem code, set by newInstance and replaced by the tag number from a successful
   * fetch.
   */
  private String gameTagNumber;
  /**
   * Index of the page shown, kept in step by onPageSelected, the arrow buttons and updateUI.
   */
  private int selectedItem;
  private PerksPagerAdapter perksPagerAdapter;

  /**
   * Both lists stay null until the single-offer path or a successful fetch fills them, and
   * updateUI reads them directly.
   */
  private List<Offer> wowOffers;
  private List<Offer> treatsOffers;
  private ProgressDialog progressDialog;
  private ApplicationController applicationController;
  private PerksManager perksManager;

  /**
   * A null offer makes the fragment fetch all perks.
   */
  public static PerksFragment newInstance(Offer offer, String gameTag) {
    PerksFragment fragment = new PerksFragment();
    fragment.offer = offer;
    fragment.gameTagNumber = gameTag;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_perks, container, false);
    mUnbinder = ButterKnife.bind(this, view);

    applicationController = ApplicationController.getInstance();

    // Reads user data from the controller's member info, so member info must already be loaded
    // when the view is created.
    perksManager = new PerksManager(getContext(), applicationController,
            RequestApiManager.getInstance(getContext()),
            applicationController.getMemberInfo().getUserData());

    setToolbarColor();

    // Set in onAttach, which runs before onCreateView.
    if (mHomeListener != null) {
      mHomeListener.onSetTitleFragment(getString(R.string.perks));
    }

    selectedItem = 0;

    if (savedInstanceState != null) {
      selectedItem = savedInstanceState.getInt(LAST_SELECTED_ITEM, 0);
    }

    // Starts empty; updateUI fills it once the offers are known.
    perksPagerAdapter = new PerksPagerAdapter(new ArrayList<Offer>(), this, getActivity());

    perksPager.setAdapter(perksPagerAdapter);
    // Keeps up to three pages on each side of the current one built, so nearby pages are not
    // recreated on every swipe.
    perksPager.setOffscreenPageLimit(3);
    perksPager.addOnPageChangeListener(this);

    pageIndicator.setViewPager(perksPager);
    // The indicator also reports page changes to this fragment.
    pageIndicator.setOnPageChangeListener(this);


    progressDialog = GeneralUtils.createProgressDialog(getActivity());
    // Single-offer path: the offer becomes the only wow offer and there are no treats, so the
    // indicator is hidden and no wait is shown.
    if (offer != null) {
      wowOffers = new ArrayList<>();
      treatsOffers = new ArrayList<>();
      wowOffers.add(0,offer);
      pageIndicator.setVisibility(View.GONE);
      progressDialog.hide();
      updateUI();
    }
    else {
      progressDialog.show();
      // Results arrive through this listener, and the view is returned at once with an empty
      // pager.
      perksManager.getPerks(new PerksManager.GetPerksListener() {
        @Override
        public void onSuccess(List<Offer> wowOffers, List<CurrentOffers.OffersData> offersData, List<Offer> treatsOffers, String tagNumber) {
          progressDialog.hide();
          // The received lists replace the fields, and the fetched tag number becomes the fallback
          // redeem code.
          PerksFragment.this.wowOffers = wowOffers;
          PerksFragment.this.treatsOffers = treatsOffers;
          PerksFragment.this.gameTagNumber = tagNumber;
          updateUI();
        }

        @Override
        public void onError(int code, String error) {
          progressDialog.hide();
          // Once the fragment is detached, getString and getActivity cannot be used, so the error
          // is dropped after the dialog is hidden.
          if (!isAdded()) {
            return;
          }
          GeneralUtils.showDialog(getActivity(),
                  getString(R.string.server_connection_error),
                  getString(R.string.error), getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Pressing OK leaves the screen through the activity's back handling;
                      // without an activity, only the dialog closes.
                      if (getActivity() != null) {
                        getActivity().onBackPressed();
                      } else {
                        dialog.dismiss();
                      }
                    }
                  });
        }

        @Override
        public void onCanceled() {
          progressDialog.hide();
        }
      });
    }
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The context must implement all three interfaces; the first cast that fails ends in a
      // ClassCastException carrying the context's description.
      mListener = (OnPerksFragmentInteractionListener) context;
      mHomeListener = (OnHomeFragmentInteractionListener) context;
      mBackListener = (OnHomeBackFragmentInteractionListener) context;
    }
    catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
              + " must implement OnPlayOrParkFragmentInteractionListener");
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // An adapter that is still empty is told to refresh when the fragment resumes.
    if (perksPagerAdapter != null && perksPagerAdapter.getCount() == 0) {
      perksPagerAdapter.notifyDataSetChanged();
    }

    if (getView() != null) {
      getView().setFocusableInTouchMode(true);
      getView().requestFocus();
    }

    // Records a screen view for analytics each time the fragment resumes.
    GeneralUtils.logOnGoogleAnalyticsScreen(getActivity(), Constants.ScreenName.PERKS_SCREEN);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Lets a recreated view reopen on the same page, to which updateUI turns the pager.
    outState.putInt(LAST_SELECTED_ITEM, selectedItem);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound pager, indicator and button, so view code must not run after this point.
    mUnbinder.unbind();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so that a detached fragment holds no reference to the activity; redeemClick uses
    // mListener without a null check.
    mListener = null;
    mHomeListener = null;
    mBackListener = null;
  }

  @OnClick(R.id.redeem)
  void redeemClick() {
    Log.v(TAG, "item = " + selectedItem);

    if (perksPager.getAdapter() != null) {
      // getOfferAt may return null, for example when there are no pages, and then nothing happens.
      Offer selectedOffer = ((PerksPagerAdapter) perksPager.getAdapter()).getOfferAt(selectedItem);

      if (selectedOffer != null) {
        String code = selectedOffer.getCode();

        // An offer without its own code is redeemed with the game tag number; for example, code ""
        // and tag "12345" pass "12345".
        if (code == null || code.equalsIgnoreCase("")) {
          code = gameTagNumber;
        }

        // The analytics event depends on the offer's treat flag.
        if (selectedOffer.isMyTreatOffer()) {
          GeneralUtils.logOnGoogleAnalyticsTrakingEvent(
              getActivity(), Constants.TrackingEvent.TREATS_REDEEMED);
        } else {
          GeneralUtils.logOnGoogleAnalyticsTrakingEvent(
              getActivity(), Constants.TrackingEvent.PERKS_REDEEMED);
        }

        // The host activity opens the redeem screen with these four values.
        mListener.onShowRedeemPerkFragment(code, selectedOffer.getTitle(), selectedOffer.getOfferImage(),
                selectedOffer.getDescription());
      }
    }
  }

  private void setToolbarColor() {
    // Assumes the host is an AppCompatActivity; the colours change only when it has an action bar.
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

    if (actionBar != null) {
      actionBar.setBackgroundDrawable(
              new ColorDrawable(getResources().getColor(R.color.actionBar_red)));
      GeneralUtils.changeColorStatusBar(getActivity(), getResources().getColor(R.color.status_bar_red));
    }
  }

  @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Updated first so that the label below and later redeem taps refer to the new page.
    selectedItem = position;
    perksPagerAdapter.setSelectedItem(position);

    if (perksPager != null) {
      // Setting the pager again refreshes the indicator's icons for the new selection.
      pageIndicator.setViewPager(perksPager);
      pageIndicator.notifyDataSetChanged();
    }
    Offer offer = ((PerksPagerAdapter) perksPager.getAdapter()).getOfferAt(selectedItem);

    // A title containing "competition", in any letter case, gets the enter-competition label; a
    // null title gets the redeem label.
    if (offer.getTitle() != null && offer.getTitle().toLowerCase().contains("competition")){
      redeemButton.setText(getString(R.string.enter_competition));
    }
    else {
      redeemButton.setText(getString(R.string.redeem_offer));
    }

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Narrows the pager to one kind of offer, or back to all offers when the same filter is chosen
   * twice. With no wow offers it does nothing. Only wowOffers is searched, not treatsOffers.
   */
  private void switchDataSet(int filterType) {

    // if the set holds data, switch between the sets if necessary
    if(!wowOffers.isEmpty()) {

      // return to the first page
      perksPager.setCurrentItem(0);
      pageIndicator.setCurrentItem(0);

      // if the selected filter type is chosen again, reset the filter and show all offers
      if(perksPagerAdapter.getFilterType() == filterType) {
        perksPagerAdapter.setFilterType(PerksPagerAdapter.ALL_OFFERS);
        perksPagerAdapter.setNewData(wowOffers);

      } else {
        List<Offer> filteredOffers = filterOffers(filterType);
        perksPagerAdapter.setFilterType(filterType);
        perksPagerAdapter.setNewData(filteredOffers);
      }

      perksPagerAdapter.notifyDataSetChanged();
      // Setting the adapter again rebuilds the pages for the new list.
      perksPager.setAdapter(perksPagerAdapter);
      pageIndicator.notifyDataSetChanged();
    }
  }

  private List<Offer> filterOffers(int filterType) {
    // Only MY_TREAT_OFFERS and WOW_OFFERS add anything; any other filter type gives an empty list.
    List<Offer> offers = new ArrayList<>(0);

    for(Offer offer: wowOffers) {
      // Keeps treat offers for the treat filter and all other offers for the wow filter, in list
      // order.
      if(filterType == PerksPagerAdapter.MY_TREAT_OFFERS && offer.isMyTreatOffer()) {
        offers.add(offer);
      } else if(filterType == PerksPagerAdapter.WOW_OFFERS && !offer.isMyTreatOffer()) {
        offers.add(offer);
      }
    }

    return offers;
  }

  @Override
  public void onButtonClick(int id) {
    // Example: on the first page, back_arrow makes selectedItem -1, the pager stays on page 0, and
    // 0 is read back.
    switch (id) {
      case R.id.back_arrow:
        // The arrows step selectedItem by one. ViewPager clamps the index to the page range,
        // and selectedItem is then read back from it, so it stays on the page shown.
        selectedItem = selectedItem - 1;
        break;

      case R.id.next_arrow:
        selectedItem = selectedItem + 1;
        break;

      // Other ids still reapply the current page and resync selectedItem with it.
      default:
        break;
    }

    perksPager.setCurrentItem(selectedItem);
    selectedItem = perksPager.getCurrentItem();
  }

  /**
   * Implemented by the host activity to open the redeem screen for a chosen perk.
   */
  public interface OnPerksFragmentInteractionListener {

    void onShowRedeemPerkFragment(String code, String perkText, String perkImageUrl, String perkDescription);
  }

  @Override
  public void onClick(View v)
  {
    // Clicks routed here are only logged with the view id.
    Log.d("bla", "clicked: " + v.getId());
  }

  private void updateUI() {


    // Wow offers come first, then treats; for example, three wow and two treat offers make pages 0
    // to 2 wow and pages 3 to 4 treats.
    List<Offer> combinedOffers = new ArrayList<>();

    combinedOffers.addAll(wowOffers);
    combinedOffers.addAll(treatsOffers);



    perksPagerAdapter.setNewData(combinedOffers);

    perksPagerAdapter.notifyDataSetChanged();
    if (pageIndicator != null) {
      pageIndicator.notifyDataSetChanged();
    }

    if (perksPager != null) {

      // selectedItem may be the index restored from saved state, so the pager is turned to it
      // (within the new pages). The label is set here because no page-change event fires when
      // the page stays the same.
      perksPager.setCurrentItem(selectedItem, false);
      selectedItem = perksPager.getCurrentItem();
      Offer offer = ((PerksPagerAdapter) perksPager.getAdapter()).getOfferAt(selectedItem);

      // With no offers at all there is no page and no offer.
      if (offer != null && offer.getTitle() != null && offer.getTitle().toLowerCase().contains("competition")){
        redeemButton.setText(getString(R.string.enter_competition));
      }
      else {
        redeemButton.setText(getString(R.string.redeem_offer));
      }

    }
  }
}
