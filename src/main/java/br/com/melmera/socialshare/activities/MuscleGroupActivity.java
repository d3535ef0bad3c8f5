package br.com.melmera.socialshare.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.adapters.AdapterMuscleGroupList;
import br.com.melmera.socialshare.dao.MuscleGroupDAO;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.CustomOnClickListener;

/**
 * Lists the muscle groups with an accent-free search; a group opens the exercise catalogue filtered to it.
 */
public class MuscleGroupActivity extends AppCompatActivity {

    private AdapterMuscleGroupList mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muscle_group);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MuscleGroupDAO muscleGroupDAO = null;
        try {
            muscleGroupDAO = new MuscleGroupDAO(this);
            mAdapter = new AdapterMuscleGroupList(this, muscleGroupDAO.getAll());
        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            if (muscleGroupDAO != null) {
                muscleGroupDAO.close();
            }
        }
        mAdapter.setOnItemClickListener(new CustomOnClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(MuscleGroupActivity.this, ExercisesActivity.class);
                intent.putExtra(App.EXTRA_MUSCLEGROUP_OBJ, (MuscleGroup) mAdapter.getItem(position));
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        ((EditText) findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
