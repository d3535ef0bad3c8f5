/*
 * Shows one Resposta, received as a serializable intent extra under "extraRespostaObj", by filling
 * its title, description and formatted creation time into three text views; the up arrow acts as
 * back.
 */
package br.com.melmera.socialshare.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.entities.Resposta;
import br.com.melmera.socialshare.utils.Util;

/**
 * Shows the message that "extraRespostaObj" carries: title, text and date.
 */
public class ViewRespostaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_resposta);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the extra is absent, the views keep their layout defaults. If the extra is some other
        // Serializable type, the cast throws ClassCastException.
        Resposta resposta = (Resposta) getIntent().getSerializableExtra("extraRespostaObj");
        if (resposta != null) {
            ((TextView) findViewById(R.id.txtTitle)).setText(resposta.getTitle());
            ((TextView) findViewById(R.id.txtDescription)).setText(resposta.getDescription());
            ((TextView) findViewById(R.id.txtCreatedAt)).setText(Util.timeStampToDateTime(resposta.getCreatedAt()));
        }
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
