/*
 * Lists the locally stored push notifications in a pull-to-refresh list and handles the result of
 * a login screen. onCreateView binds the views, loads the current user and calls
 * configRecyclerView, which resets the shared lists and starts LoadNotificationDataTask. That task
 * reads all notifications from PushNotificationDAO off the UI thread and turns each one into a
 * Resposta. Its onPostExecute then installs a new adapter and switches between the list and the
 * empty label. onRefresh repeats the same load and also calls MainActivity.updateNotification.
 */
package br.com.melmera.socialshare.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.activities.MainActivity;
import br.com.melmera.socialshare.activities.ViewRespostaActivity;
import br.com.melmera.socialshare.adapters.AdapterRespostaList;
import br.com.melmera.socialshare.dao.PushNotificationDAO;
import br.com.melmera.socialshare.entities.PushNotification;
import br.com.melmera.socialshare.entities.Resposta;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.PreferencesStorageUtil;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentNotifications extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = FragmentNotifications.class.getSimpleName();

    /**
     * Request code checked in onActivityResult; a result with any other code is ignored.
     */
    public final static int PICK_LOGIN_REQUEST = 1;

    private Context mContext;

    private UltimateRecyclerView mUltimateRecyclerView;
    private AdapterRespostaList mAdapter;
    private CircleProgressBar mPrgLoading;
    private TextView mLblNoResult;
    private LinearLayout mLytRetry;



    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Not read or written by the code in this fragment.
     */
    private boolean mIsAdmobVisible;

    private PreferencesStorageUtil prefs;
    private User mUsuario = null;
    private Resposta mResposta = null;
    private ProgressBar progressBarLoading;
    private LinearLayout linearLayoutContent;

    /**
     * Assigned before setupSwipeRefresh runs, because that method looks up its view inside
     * rootView.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_respostas, container, false);

        mContext = getActivity();

        // Must follow the inflate, because setupSwipeRefresh reads rootView; onRefresh then comes
        // back to this fragment.
        setupSwipeRefresh();

        prefs = new PreferencesStorageUtil(mContext);

        mUltimateRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);

        mLblNoResult = (TextView) rootView.findViewById(R.id.lblNoResult);
        mLytRetry = (LinearLayout) rootView.findViewById(R.id.lytRetry);
        mPrgLoading = (CircleProgressBar) rootView.findViewById(R.id.prgLoading);
        AppCompatButton raisedRetry = (AppCompatButton) rootView.findViewById(R.id.raisedRetry);

        mUsuario = App.getUsuario(mContext);
        // No answer is pending when the view is created, so a later login result does not open
        // ViewRespostaActivity until mResposta is set.
        mResposta = null;

        // Loads the list asynchronously; the recycler gets its adapter only later, in
        // onPostExecute.
        configRecyclerView();

        return rootView;
    }

    public void setupSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.md_red_900, R.color.primary_dark);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement OnRespostaSelectedListener; attaching to any other
            // activity throws a ClassCastException with an explanatory message.
            mCallback = (OnRespostaSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRespostaSelectedListener");
        }
    }

    private class LoadNotificationDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Starts from fresh lists, so a DAO failure leaves an empty list and the
                // empty-result view instead of the previous data.
                respostas = new ArrayList<Resposta>();
                pushNotifications = new ArrayList<PushNotification>();

                PushNotificationDAO pushNotificationDAO = null;

                try {
                    pushNotificationDAO = new PushNotificationDAO(mContext);

                    pushNotifications = pushNotificationDAO.getAll();

                    Log.i(TAG, "deleteAll Notifications");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crash.logException(ex);
                } finally {
                    if (pushNotificationDAO != null) {
                        pushNotificationDAO.close();
                    }
                }

                PushNotification pushNotification = null;

                // Each notification becomes one Resposta: the body goes to description, dateLocal
                // to createdAt, and the id, title, url and read flag are copied over.
                for (Iterator<PushNotification> it = pushNotifications.iterator(); it.hasNext(); ) {
                    pushNotification = it.next();

                    Log.d(TAG, "notificationID:" + pushNotification.getId());

                    Resposta resposta = new Resposta();

                    resposta.setTitle(pushNotification.getTitle());
                    resposta.setId(pushNotification.getId());
                    resposta.setDescription(pushNotification.getBody());
                    resposta.setUrl(pushNotification.getUrl());
                    resposta.setCreatedAt(pushNotification.getDateLocal());
                    resposta.setRead(pushNotification.isRead());

                    respostas.add(resposta);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once doInBackground has filled respostas, so the adapter sees
            // the complete list.
            mAdapter = new AdapterRespostaList(mContext, respostas);

            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setHasFixedSize(false);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            mUltimateRecyclerView.setLayoutManager(manager);

            // Zero items, including the case where loading failed, shows the empty label; one or
            // more shows the list.
            if (respostas.size() > 0)
                haveResultView();
            else
                noResultView();
        }
    }

    /**
     * Shared by the background task and the UI code; configRecyclerView replaces it before each
     * load.
     */
    List<Resposta> respostas;
    private List<PushNotification> pushNotifications;

    private void configRecyclerView() {
        respostas = new ArrayList<Resposta>();
        pushNotifications = new ArrayList<PushNotification>();

        new LoadNotificationDataTask().execute();
    }

    /**
     * Opens ViewRespostaActivity with mResposta as the "extraRespostaObj" extra; it is called only
     * when mResposta is non-null.
     */
    private void exibirResposta() {
        Intent intent = new Intent(mContext, ViewRespostaActivity.class);
        intent.putExtra("extraRespostaObj", mResposta);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == PICK_LOGIN_REQUEST) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(mContext, "Login realizado com sucesso!", Toast.LENGTH_SHORT).show();

                // The user is read again after a successful login, so mUsuario reflects the new
                // session.
                mUsuario = App.getUsuario(mContext);

                if (mResposta != null) {
                    exibirResposta();
                }
            } else {
                Toast.makeText(mContext, "Não foi possível realizar o login.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Starts a new background load; the refresh spinner is stopped later by haveResultView
            // or noResultView.
            configRecyclerView();

            ((MainActivity) getActivity()).updateNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    /**
     * Shows view when result data is no empty
     */
    private void haveResultView() {
        mAdapter.notifyDataSetChanged();
        mPrgLoading.setVisibility(View.GONE);
        mLytRetry.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        mLblNoResult.setVisibility(View.GONE);

        // Both result views end the pull-to-refresh spinner; otherwise it would keep spinning
        // after a refresh.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows view when search result is empty
     */
    private void noResultView() {
        mAdapter.notifyDataSetChanged();
        mPrgLoading.setVisibility(View.GONE);
        mLytRetry.setVisibility(View.GONE);
        // In the empty case the whole refresh layout is hidden and only the no-result label is
        // shown; haveResultView makes the list visible again.
        swipeRefreshLayout.setVisibility(View.GONE);
        mLblNoResult.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Callback a ser implementado na Activity
     */
    private OnRespostaSelectedListener mCallback;

    /**
     * Interface de callback para notificar a Activity sobre o item selecionado
     */
    public interface OnRespostaSelectedListener {
        void onRespostaSelected(String objRespostaItem);
    }
}
