/*
 * Shows a full-screen splash screen while a background task fills or repairs the local workout
 * data, then opens MainActivity. onCreate stores a default video filter, sets the window flags,
 * changes messaging topics and starts Loading. Loading runs insertData on a worker thread, waits
 * 600 ms, and starts the next screen on the UI thread. insertData seeds the user, muscle group,
 * type, exercise and group-link tables only when each one reads back empty. For an existing
 * catalog it may call updateWebId, and it then calls updateMuscleGroup to add three groups to a
 * table that holds exactly ten.
 */
package br.com.melmera.socialshare.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import br.com.melmera.socialshare.App;
import br.com.melmera.socialshare.R;
import br.com.melmera.socialshare.dao.ExercisesDAO;
import br.com.melmera.socialshare.dao.MuscleGroupDAO;
import br.com.melmera.socialshare.dao.MuscleGroupExercisesDAO;
import br.com.melmera.socialshare.dao.TypeDAO;
import br.com.melmera.socialshare.dao.UserDAO;
import br.com.melmera.socialshare.entities.ConfiguracaoSistema;
import br.com.melmera.socialshare.entities.Exercise;
import br.com.melmera.socialshare.entities.FilterVideo;
import br.com.melmera.socialshare.entities.MuscleGroup;
import br.com.melmera.socialshare.entities.Type;
import br.com.melmera.socialshare.entities.User;
import br.com.melmera.socialshare.utils.Crash;
import br.com.melmera.socialshare.utils.UnCaughtException;
import br.com.melmera.socialshare.utils.Util;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Tag for every Log call in this class; it is public, so other classes can use the same tag.
     */
    public static final String TAG = "SplashActivity";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Field initializers run while the instance is being built, so this already points at the
     * activity; it is the Context passed to the App helpers.
     */
    private Context mContext = this;

    /**
     * onCreate does its setup in a fixed order around super.onCreate. Any exception is printed and
     * sent to Crash. If the exception comes before the execute call, Loading never starts and
     * nothing moves on to MainActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installing the handler first means that any exception later left uncaught on a thread
        // without its own handler reaches UnCaughtException, which is built with this activity.
        try {
            //*- Configurando coletor de erros -*//
            Thread.setDefaultUncaughtExceptionHandler(
                    new UnCaughtException(SplashActivity.this));

            // The map only stages the default filter values: the playlist comes from the channel
            // id resource, the title from the new-videos tab label and the description from the
            // loading text. Only the FilterVideo built from these entries is stored.
            HashMap<String,String> new_videos = new HashMap<>();
            new_videos.put("playlistId", getString(R.string.youtube_channel_id));
            new_videos.put("title", getString(R.string.tab_new_videos));
            new_videos.put("video_type", "1");
            new_videos.put("description", getString(R.string.carregando));
            new_videos.put("url", "");

            // The default filter is written through App on every launch, before the layout or the
            // data work. The constructor's first argument is passed empty and the others are read
            // back from the map.
            App.setFilterVideo(mContext, new FilterVideo(
                    "", new_videos.get("video_type"),
                    new_videos.get("playlistId"),
                    new_videos.get("title"),
                    new_videos.get("description"),
                    new_videos.get("url")));

            // A window feature has to be requested before setContentView, so the title and
            // fullscreen settings are made ahead of super.onCreate and the layout.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splash);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            //*- Using FCM to subscribe news topic. -*//
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            // Leaves the test topic, so only the news subscription made on the line above stays
            // active for this install.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("test");

            ((TextView)findViewById(R.id.textViewVersionName))
                    .setText(getString(R.string.label_version) + " 1.1.3");

            // The database work runs inside Loading, off the main thread; onCreate returns at once
            // so the splash layout can be drawn while the seeding runs.
            new Loading().execute();

        } catch (Exception e) {
            // The error is printed locally and also passed to Crash.logException, the same pair of
            // calls the data steps use.
            e.printStackTrace();
            Crash.logException(e);
        }
    }

    /**
     * Runs on Loading's worker thread. The steps go in this order: user, muscle groups, types,
     * exercises with their group links, the demo plan, then updateMuscleGroup. The exercise step
     * reads objUser from the first step, and the links use group and exercise ids written just
     * before them. Each table step has its own try, catch and finally, so a failure in one is
     * reported and the next step still runs.
     */
    private void insertData() {
        try {
            // Insert dados do Usuário
            User objUser = null;
            // Declared outside the try so the finally block can close it even when the constructor
            // or a query throws.
            UserDAO userDAO = null;
            try {
                userDAO = new UserDAO(getApplicationContext());

                // The list is only checked for size. Any stored user, whatever its id, skips the
                // guest insert and leads to the placeholder branch.
                List<User> itens = userDAO.getAll();
                // A null list is treated as unknown, and no guest user is stored. Only an empty
                // list leads to the guest user.
                if (itens != null && itens.size() == 0) {
                    // The guest record is given id 1, and every exercise seeded below takes this
                    // value through objUser.getId().
                    objUser = new User(
                            1,
                            "Convidado",
                            "guest@mail.example",
                            "123",
                            "10/04/1982",
                            170,
                            0,
                            0,
                            0,
                            1
                    );
                    // Only this branch writes a user. The other branch builds an unsaved User
                    // whose only purpose is to carry id 1.
                    userDAO.insert(objUser);
                } else {
                    // With users already stored, the exercises seeded below still take the
                    // guest's id 1.
                    objUser = new User();
                    objUser.setId(1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                // Closing in finally releases the DAO after a normal pass and after an exception
                // alike; the same pattern repeats for each DAO in this class.
                if (userDAO != null) {
                    userDAO.close();
                }
            }

            // Insert MuscleGroup
            MuscleGroupDAO muscleGroupDAO = null;
            try {
                muscleGroupDAO = new MuscleGroupDAO(getApplicationContext());

                // A null result skips the whole muscle-group step, the count log included. A
                // non-null empty list leads to seeding all thirteen groups.
                if (muscleGroupDAO.getAll() != null) {
                    if (muscleGroupDAO.getAll().size() == 0) {
                        // Each group's third value equals its id, from 1 to 13. These exact values
                        // are also used by updateMuscleGroup, so a table seeded here and one
                        // extended from ten groups end up with the same rows.
                        muscleGroupDAO.insert(
                                new MuscleGroup(1, "Peito", 1, "ic_musclegroup_peito", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(2, "Bíceps", 2, "ic_musclegroup_biceps", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(3, "Tríceps", 3, "ic_musclegroup_triceps", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(4, "Antebraço", 4, "ic_musclegroup_antebraco", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(5, "Costas", 5, "ic_musclegroup_costas", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(6, "Ombro", 6, "ic_musclegroup_ombros", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(7, "Membros inferiores", 7, "ic_musclegroup_membros_inferiores", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(8, "Abdômen", 8, "ic_musclegroup_abdomen", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(9, "Panturrilha", 9, "ic_musclegroup_panturrilha", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(10, "Cárdio", 10, "ic_musclegroup_cardio", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(11, "Glúteos", 11, "ic_musclegroup_gluteos", true)
                        );

                        // The name keeps its trailing space, as it does in updateMuscleGroup, so
                        // both paths store identical text.
                        muscleGroupDAO.insert(
                                new MuscleGroup(12, "Quadríceps ", 12, "ic_musclegroup_quadriceps", true)
                        );

                        muscleGroupDAO.insert(
                                new MuscleGroup(13, "Isquiotibiais", 13, "ic_musclegroup_isquiotibiais", true)
                        );

                        // Logged only when the thirteen inserts were reached, that is, on a run
                        // that found the table empty.
                        Log.i(TAG, "CREATE MuscleGroup");
                    }
                    // The count is taken after any seeding, so a fresh table whose inserts all
                    // succeed logs 13, and a table that already had rows logs its existing count.
                    Log.d(TAG, "MuscleGroup count:" + muscleGroupDAO.getAll().size());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                if (muscleGroupDAO != null) {
                    muscleGroupDAO.close();
                }
            }

            // Insert Type
            TypeDAO typeDAO = null;
            try {
                typeDAO = new TypeDAO(getApplicationContext());

                if (typeDAO.getAll() != null) {
                    // The null test is repeated inside the outer one. Only a non-null, empty list
                    // seeds the three types.
                    if (typeDAO.getAll() != null && typeDAO.getAll().size() == 0) {
                        // The ids 1 to 3 given here are the values that come back as the seventh
                        // argument of each Exercise below: 1 for the weight exercises, 3 for
                        // walking, running and cycling, and 2 for the other cardio entries.
                        typeDAO.insert(
                                new Type(1, "Musculação (Peso, Repetições)", true, true, false, false, false, true)
                        );

                        typeDAO.insert(
                                new Type(2, "Cardio (Duração)", false, false, true, false, false, true)
                        );

                        typeDAO.insert(
                                new Type(3, "Cardio (Distância, Velocidade)", false, false, false, true, true, true)
                        );

                        Log.i(TAG, "CREATE Type");
                    }
                    Log.d(TAG, "Type count:" + typeDAO.getAll().size());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                if (typeDAO != null) {
                    typeDAO.close();
                }
            }

            // Insert Exercises
            ExercisesDAO exercisesDAO = null;
            // Exercises and their group links are written in the same step, so both DAOs are
            // opened together here and closed one by one in finally.
            MuscleGroupExercisesDAO muscleGroupExercisesDAO = null;
            try {
                exercisesDAO = new ExercisesDAO(getApplicationContext());
                muscleGroupExercisesDAO = new MuscleGroupExercisesDAO(getApplicationContext());

                // A null list skips the step. An empty list seeds the whole catalog and its links,
                // and a non-empty one takes the repair branch at the else.
                if (exercisesDAO.getAll() != null) {
                    if (exercisesDAO.getAll().size() == 0) {
                        // Grupamento Peito
                        exercisesDAO.insert(
                                new Exercise(1, 1, objUser.getId(), "Cross Over (inferior)", 1, "cross_over_inferior", 1, true)
                        );

                        // The first two arguments carry the same number in every seeded row,
                        // running from 1 to 75 with 44 left unused. updateWebId later creates rows
                        // with 0 first and the web id second, then finds them with getByWebId(74)
                        // and getByWebId(75).
                        exercisesDAO.insert(
                                new Exercise(2, 2, objUser.getId(), "Cross Over (parte interna)", 2, "cross_over_parte_interna", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(3, 3, objUser.getId(), "Crucifixo Declinado", 3, "crucifixo_declinado", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(4, 4, objUser.getId(), "Dumbell Press Inclinado", 4, "dumbell_press_inclinado", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(5, 5, objUser.getId(), "Peck Deck", 5, "peck_deck", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(6, 6, objUser.getId(), "Supino Inclinado", 6, "supino_inclinado", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(7, 7, objUser.getId(), "Supino Reto", 7, "supino_reto", 1, true)
                        );

                        // Exercise 74 is seeded with the chest group at order 8, after the seven
                        // chest exercises numbered 1 to 7.
                        exercisesDAO.insert(
                                new Exercise(74, 74, objUser.getId(), "Crucifixo Inclinado", 8, "crucifixo_inclinado", 1, true)
                        );

                        // Grupamento Peito
                        muscleGroupExercisesDAO.insert(1, 1);
                        // Each link pairs a muscle group id with an exercise id, in that order:
                        // insert(1, 74) places exercise 74 under group 1. The links are written
                        // after the exercise rows they name.
                        muscleGroupExercisesDAO.insert(1, 2);
                        muscleGroupExercisesDAO.insert(1, 3);
                        muscleGroupExercisesDAO.insert(1, 4);
                        muscleGroupExercisesDAO.insert(1, 5);
                        muscleGroupExercisesDAO.insert(1, 6);
                        muscleGroupExercisesDAO.insert(1, 7);
                        muscleGroupExercisesDAO.insert(1, 74);

                        // Grupamento Bíceps
                        exercisesDAO.insert(
                                new Exercise(8, 8, objUser.getId(), "Rosca Alternada", 1, "rosca_alternada", 1, true)
                        );

                        // The fifth argument starts again at 1 for each group: the biceps rows run
                        // from 1 to 6 while their ids continue from 8 to 13.
                        exercisesDAO.insert(
                                new Exercise(9, 9, objUser.getId(), "Rosca Concentrada", 2, "rosca_concentrada", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(10, 10, objUser.getId(), "Rosca Direta", 3, "rosca_direta", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(11, 11, objUser.getId(), "Rosca Polia Alta", 4, "rosca_polia_alta", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(12, 12, objUser.getId(), "Rosca Scott", 5, "rosca_scott", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(13, 13, objUser.getId(), "Rosca Simultânea Inclinada", 6, "rosca_simultanea_inclinada", 1, true)
                        );

                        // Grupamento Bíceps
                        muscleGroupExercisesDAO.insert(2, 8);
                        // Group 2 gets exactly the six ids inserted just above. The same shape
                        // repeats for triceps, forearm, back and shoulders, each with its own
                        // contiguous block of ids.
                        muscleGroupExercisesDAO.insert(2, 9);
                        muscleGroupExercisesDAO.insert(2, 10);
                        muscleGroupExercisesDAO.insert(2, 11);
                        muscleGroupExercisesDAO.insert(2, 12);
                        muscleGroupExercisesDAO.insert(2, 13);

                        // Grupamento Tríceps
                        exercisesDAO.insert(
                                new Exercise(14, 14, objUser.getId(), "Francês Unilateral", 1, "frances_unilateral", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(15, 15, objUser.getId(), "Pulley Tríceps", 2, "pulley_triceps", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(16, 16, objUser.getId(), "Tríceps Coice", 3, "triceps_coice", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(17, 17, objUser.getId(), "Tríceps Corda", 4, "triceps_corda", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(18, 18, objUser.getId(), "Tríceps Paralelas", 5, "triceps_paralelas", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(19, 19, objUser.getId(), "Tríceps Testa", 6, "triceps_testa", 1, true)
                        );

                        // Grupamento Tríceps
                        muscleGroupExercisesDAO.insert(3, 14);
                        // Group 3 covers ids 14 to 19, the six triceps rows above.
                        muscleGroupExercisesDAO.insert(3, 15);
                        muscleGroupExercisesDAO.insert(3, 16);
                        muscleGroupExercisesDAO.insert(3, 17);
                        muscleGroupExercisesDAO.insert(3, 18);
                        muscleGroupExercisesDAO.insert(3, 19);

                        // Grupamento Antebraço
                        exercisesDAO.insert(
                                new Exercise(20, 20, objUser.getId(), "Abdução e Adução do Punho", 1, "abducao_e_aducao_do_punho", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(21, 21, objUser.getId(), "Rosca Inversa", 2, "rosca_inversa", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(22, 22, objUser.getId(), "Rosca Punho", 3, "rosca_punho", 1, true)
                        );

                        // Grupamento Antebraço
                        muscleGroupExercisesDAO.insert(4, 20);
                        // Group 4 covers ids 20 to 22, the three forearm rows above.
                        muscleGroupExercisesDAO.insert(4, 21);
                        muscleGroupExercisesDAO.insert(4, 22);

                        // Grupamento Costas
                        exercisesDAO.insert(
                                new Exercise(23, 23, objUser.getId(), "Flexão na Barra (contrapeso)", 1, "flexao_na_barra_contrapeso", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(24, 24, objUser.getId(), "Pull Down", 2, "pull_down", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(25, 25, objUser.getId(), "Pulley (pegada aberta)", 3, "pulley_pegada_aberta", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(26, 26, objUser.getId(), "Pulley Frente Triângulo", 4, "pulley_frente_triangulo", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(27, 27, objUser.getId(), "Remada Curvada", 5, "remada_curvada", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(28, 28, objUser.getId(), "Remada Sentado", 6, "remada_sentado", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(29, 29, objUser.getId(), "Remada Unilateral", 7, "remada_unilateral", 1, true)
                        );

                        // Grupamento Costas
                        muscleGroupExercisesDAO.insert(5, 23);
                        // Group 5 covers ids 23 to 29, the seven back rows above.
                        muscleGroupExercisesDAO.insert(5, 24);
                        muscleGroupExercisesDAO.insert(5, 25);
                        muscleGroupExercisesDAO.insert(5, 26);
                        muscleGroupExercisesDAO.insert(5, 27);
                        muscleGroupExercisesDAO.insert(5, 28);
                        muscleGroupExercisesDAO.insert(5, 29);

                        // Grupamento Ombros
                        exercisesDAO.insert(
                                new Exercise(30, 30, objUser.getId(), "Crucifixo Inverso", 1, "crucifixo_inverso", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(31, 31, objUser.getId(), "Desenvolvimento (halteres)", 2, "desenvolvimento_halteres", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(32, 32, objUser.getId(), "Elevação Diagonal", 3, "elevacao_diagonal", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(33, 33, objUser.getId(), "Elevação Frontal Inclinada", 4, "elevacao_frontal_inclinada", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(34, 34, objUser.getId(), "Elevação Frontal", 5, "elevacao_frontal", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(35, 35, objUser.getId(), "Elevação Lateral Inclinada", 6, "elevacao_lateral_inclinada", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(36, 36, objUser.getId(), "Elevação Lateral", 7, "elevacao_lateral", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(37, 37, objUser.getId(), "Encolhimento (trapézio)", 8, "encolhimento_trapezio", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(38, 38, objUser.getId(), "Voador Invertido", 9, "voador_invertido", 1, true)
                        );

                        // Grupamento Ombros
                        muscleGroupExercisesDAO.insert(6, 30);
                        // Group 6 covers ids 30 to 38, the nine shoulder rows above, the largest
                        // block before the lower limbs.
                        muscleGroupExercisesDAO.insert(6, 31);
                        muscleGroupExercisesDAO.insert(6, 32);
                        muscleGroupExercisesDAO.insert(6, 33);
                        muscleGroupExercisesDAO.insert(6, 34);
                        muscleGroupExercisesDAO.insert(6, 35);
                        muscleGroupExercisesDAO.insert(6, 36);
                        muscleGroupExercisesDAO.insert(6, 37);
                        muscleGroupExercisesDAO.insert(6, 38);

                        // Grupamento Membros Inferiores
                        exercisesDAO.insert(
                                new Exercise(39, 39, objUser.getId(), "Agachamento Hack", 1, "agachamento_hack", 1, true)
                        );

                        // The lower-limb ids skip 44, going from 43 straight to 45. Their order
                        // values still run 1 to 12 without a gap, and the link lists below skip 44
                        // in the same way.
                        exercisesDAO.insert(
                                new Exercise(40, 40, objUser.getId(), "Agachamento Livre", 2, "agachamento_livre", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(41, 41, objUser.getId(), "Cadeira Extensora", 3, "cadeira_extensora", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(42, 42, objUser.getId(), "Leg Press 45°", 4, "leg_press_45", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(43, 43, objUser.getId(), "Passada", 5, "passada", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(45, 45, objUser.getId(), "Agachamento Sumô", 6, "agachamento_sumo", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(46, 46, objUser.getId(), "Cadeira Abdutora", 7, "cadeira_abdutora", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(47, 47, objUser.getId(), "Cadeira Adutora", 8, "cadeira_adutora", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(48, 48, objUser.getId(), "Cadeira Flexora", 9, "cadeira_flexora", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(49, 49, objUser.getId(), "Flexão Vertical", 10, "flexao_vertical", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(50, 50, objUser.getId(), "Mesa Flexora", 11, "mesa_flexora", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(51, 51, objUser.getId(), "Stiff", 12, "stiff", 1, true)
                        );

                        // Grupamento Membros Inferiores
                        muscleGroupExercisesDAO.insert(7, 39);
                        // Group 7 links all twelve lower-limb exercises. Groups 11 to 13 below
                        // reuse subsets of them, so exercise 40, for example, ends up linked to
                        // groups 7, 11, 12 and 13.
                        muscleGroupExercisesDAO.insert(7, 40);
                        muscleGroupExercisesDAO.insert(7, 41);
                        muscleGroupExercisesDAO.insert(7, 42);
                        muscleGroupExercisesDAO.insert(7, 43);
                        muscleGroupExercisesDAO.insert(7, 45);
                        muscleGroupExercisesDAO.insert(7, 46);
                        muscleGroupExercisesDAO.insert(7, 47);
                        muscleGroupExercisesDAO.insert(7, 48);
                        muscleGroupExercisesDAO.insert(7, 49);
                        muscleGroupExercisesDAO.insert(7, 50);
                        muscleGroupExercisesDAO.insert(7, 51);

                        // Novo Grupamento - Glúteos
                        muscleGroupExercisesDAO.insert(11, 40);
                        // These links are the same ones updateMuscleGroup adds, group by group, so
                        // groups 11 to 13 have the same members whichever path created them.
                        muscleGroupExercisesDAO.insert(11, 42);
                        muscleGroupExercisesDAO.insert(11, 43);
                        muscleGroupExercisesDAO.insert(11, 45);
                        muscleGroupExercisesDAO.insert(11, 46);
                        muscleGroupExercisesDAO.insert(11, 51);

                        // Novo Grupamento - Quadríceps
                        muscleGroupExercisesDAO.insert(12, 39);
                        // Group 12 takes 39, 40, 41, 42, 43 and 45. Group 13 below shares 40, 42,
                        // 43 and 45 with it and adds 48 to 51.
                        muscleGroupExercisesDAO.insert(12, 40);
                        muscleGroupExercisesDAO.insert(12, 41);
                        muscleGroupExercisesDAO.insert(12, 42);
                        muscleGroupExercisesDAO.insert(12, 43);
                        muscleGroupExercisesDAO.insert(12, 45);

                        // Novo Grupamento - Isquostibiais
                        muscleGroupExercisesDAO.insert(13, 40);
                        muscleGroupExercisesDAO.insert(13, 42);
                        muscleGroupExercisesDAO.insert(13, 43);
                        muscleGroupExercisesDAO.insert(13, 45);
                        muscleGroupExercisesDAO.insert(13, 48);
                        muscleGroupExercisesDAO.insert(13, 49);
                        muscleGroupExercisesDAO.insert(13, 50);
                        muscleGroupExercisesDAO.insert(13, 51);

                        // Grupamento Abdômen
                        exercisesDAO.insert(
                                new Exercise(52, 52, objUser.getId(), "Abdominal Inferior (Corpo Suspenso)", 1, "abdominal_inferior_corpo_suspenso", 1, true)
                        );

                        // The abdomen rows take ids 52 to 59 and order 1 to 8. Row 75 follows with
                        // order 9.
                        exercisesDAO.insert(
                                new Exercise(53, 53, objUser.getId(), "Abdominal Rolinho", 2, "abdominal_rolinho", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(54, 54, objUser.getId(), "Inferior Reto Abdominal Solo", 3, "inferior_reto_abdominal_solo", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(55, 55, objUser.getId(), "Oblíquo (Cross Over)", 4, "obliquo_cross_over", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(56, 56, objUser.getId(), "Prancha Lateral", 5, "prancha_lateral", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(57, 57, objUser.getId(), "Prancha", 6, "prancha", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(58, 58, objUser.getId(), "Reto Abdominal Solo", 7, "reto_abdominal_solo", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(59, 59, objUser.getId(), "Suporte Lombar", 8, "suporte_lombar", 1, true)
                        );

                        // Exercise 75 repeats the name and image of exercise 53. It is the second
                        // of the two rows that updateWebId looks up by web id and inserts when
                        // missing.
                        exercisesDAO.insert(
                                new Exercise(75, 75, objUser.getId(), "Abdominal Rolinho", 9, "abdominal_rolinho", 1, true)
                        );

                        // Grupamento Abdômen
                        muscleGroupExercisesDAO.insert(8, 52);
                        // Group 8 links 52 to 59 and also 75, so both rows carrying the same name
                        // appear under the abdomen group.
                        muscleGroupExercisesDAO.insert(8, 53);
                        muscleGroupExercisesDAO.insert(8, 54);
                        muscleGroupExercisesDAO.insert(8, 55);
                        muscleGroupExercisesDAO.insert(8, 56);
                        muscleGroupExercisesDAO.insert(8, 57);
                        muscleGroupExercisesDAO.insert(8, 58);
                        muscleGroupExercisesDAO.insert(8, 59);
                        muscleGroupExercisesDAO.insert(8, 75);

                        // Grupamento Panturrilha
                        exercisesDAO.insert(
                                new Exercise(60, 60, objUser.getId(), "Gêmeos em Pé", 1, "gemeos_em_pe", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(61, 61, objUser.getId(), "Gêmeos Leg Press", 2, "gemeos_leg_press", 1, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(62, 62, objUser.getId(), "Gêmeos Sentados", 3, "gemeos_sentados", 1, true)
                        );

                        // Grupamento Panturrilha
                        muscleGroupExercisesDAO.insert(9, 60);
                        // Group 9 covers ids 60 to 62, the three calf rows above.
                        muscleGroupExercisesDAO.insert(9, 61);
                        muscleGroupExercisesDAO.insert(9, 62);

                        // Grupamento Cardio
                        exercisesDAO.insert(
                                new Exercise(63, 63, objUser.getId(), "Caminhada", 1, "", 3, true)
                        );

                        // The cardio rows pass no image name. Walking, running and cycling use 3
                        // as the seventh argument, and every later cardio row uses 2.
                        exercisesDAO.insert(
                                new Exercise(64, 64, objUser.getId(), "Corrida", 2, "", 3, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(65, 65, objUser.getId(), "Bicicleta", 3, "", 3, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(66, 66, objUser.getId(), "Natação", 4, "", 2, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(67, 67, objUser.getId(), "Hidroginástica", 5, "", 2, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(68, 68, objUser.getId(), "Spinning", 6, "", 2, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(69, 69, objUser.getId(), "Kickboxing", 7, "", 2, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(70, 70, objUser.getId(), "Aero Jump", 8, "", 2, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(71, 71, objUser.getId(), "Body Pump", 9, "", 2, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(72, 72, objUser.getId(), "Step", 10, "", 2, true)
                        );

                        exercisesDAO.insert(
                                new Exercise(73, 73, objUser.getId(), "Pular corda ", 11, "", 2, true)
                        );

                        // Grupamento Cardio
                        muscleGroupExercisesDAO.insert(10, 63);
                        // Group 10 covers ids 63 to 73, the eleven cardio rows, which finishes the
                        // link table for a fresh catalog.
                        muscleGroupExercisesDAO.insert(10, 64);
                        muscleGroupExercisesDAO.insert(10, 65);
                        muscleGroupExercisesDAO.insert(10, 66);
                        muscleGroupExercisesDAO.insert(10, 67);
                        muscleGroupExercisesDAO.insert(10, 68);
                        muscleGroupExercisesDAO.insert(10, 69);
                        muscleGroupExercisesDAO.insert(10, 70);
                        muscleGroupExercisesDAO.insert(10, 71);
                        muscleGroupExercisesDAO.insert(10, 72);
                        muscleGroupExercisesDAO.insert(10, 73);

                        // Both lines are logged only on a run that seeded the catalog, never on
                        // the repair branch.
                        Log.i(TAG, "CREATE Exercises");
                        Log.i(TAG, "CREATE MuscleGroupExercisesDAO");
                    }else{
                        // Repair check for a catalog that already has rows: if web id 1 is
                        // missing, or found with an empty image, updateWebId runs. For example, an
                        // image of null triggers the rewrite, while cross_over_inferior skips it.
                        // Because updateWebId gives row 1 its image, later launches normally skip
                        // the rewrite.
                        Exercise objExercise = exercisesDAO.getByWebId(1);
                        if(objExercise == null){
                            updateWebId();
                        }else{
                            if(Util.isNullOrEmpty(objExercise.getImage())){
                                updateWebId();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crash.logException(ex);
            } finally {
                if (exercisesDAO != null) {
                    exercisesDAO.close();
                }
                if (muscleGroupExercisesDAO != null) {
                    muscleGroupExercisesDAO.close();
                }
            }

            // Confirguração do sistema
            ConfiguracaoSistema objConfiguracaoSistema = App.getConfiguracaoSistema(mContext);
            // Both values come from App. The demo plan is made only when both exist and the
            // createRoutine flag is set.
            User objUsuario = App.getUsuario(mContext);

            if (objConfiguracaoSistema != null && objUsuario != null) {
                Log.i(TAG, "CREATE WORKOUT PLAN");
                // The flag is cleared and saved right after the plan is created, so the plan is
                // made once. If createWorkoutPlanDemo throws, the flag stays set and the outer
                // catch reports the error, so the next launch tries again.
                if (objConfiguracaoSistema.isCreateRoutine()) {
                    App.createWorkoutPlanDemo(mContext, objUsuario);

                    objConfiguracaoSistema.setCreateRoutine(false);
                    App.setConfiguracaoSistema(mContext, objConfiguracaoSistema);
                }
            }

            // This runs after the seeding above. On a table that was just seeded with thirteen
            // groups its size check fails and it changes nothing.
            updateMuscleGroup();

        } catch (Exception ex) {
            // Catches what the per-table blocks do not, such as a failure in the demo-plan step.
            // In that case updateMuscleGroup is not reached on this launch.
            ex.printStackTrace();
            Crash.logException(ex);
        }
    }

    /**
     * Acts only when the group table holds exactly ten rows. It rewrites groups 1 to 10 with the
     * same values insertData seeds, inserts groups 11 to 13 and links them to lower-limb
     * exercises. With any other count it does nothing, so a table goes from 10 to 13 in one run
     * and is left alone on the next launch.
     */
    public void updateMuscleGroup() {
        // Update MuscleGroup Gluteos
        MuscleGroupDAO muscleGroupDAO = null;
        MuscleGroupExercisesDAO muscleGroupExercisesDAO = null;
        try {
            muscleGroupDAO = new MuscleGroupDAO(getApplicationContext());
            muscleGroupExercisesDAO = new MuscleGroupExercisesDAO(getApplicationContext());

            if(muscleGroupDAO.getAll().size() == 10) {
                // The update calls write the same names, order values and icon names that
                // insertData uses when seeding.
                muscleGroupDAO.update(new MuscleGroup(1, "Peito", 1, "ic_musclegroup_peito", true));
                muscleGroupDAO.update(new MuscleGroup(2, "Bíceps", 2, "ic_musclegroup_biceps", true));
                muscleGroupDAO.update(new MuscleGroup(3, "Tríceps", 3, "ic_musclegroup_triceps", true));
                muscleGroupDAO.update(new MuscleGroup(4, "Antebraço", 4, "ic_musclegroup_antebraco", true));
                muscleGroupDAO.update(new MuscleGroup(5, "Costas", 5, "ic_musclegroup_costas", true));
                muscleGroupDAO.update(new MuscleGroup(6, "Ombro", 6, "ic_musclegroup_ombros", true));
                muscleGroupDAO.update(new MuscleGroup(7, "Membros inferiores", 7, "ic_musclegroup_membros_inferiores", true));
                muscleGroupDAO.update(new MuscleGroup(8, "Abdômen", 8, "ic_musclegroup_abdomen", true));
                muscleGroupDAO.update(new MuscleGroup(9, "Panturrilha", 9, "ic_musclegroup_panturrilha", true));
                muscleGroupDAO.update(new MuscleGroup(10, "Cárdio", 10, "ic_musclegroup_cardio", true));

                // The three inserts carry the fixed ids 11 to 13, which the links below refer to
                // directly.
                muscleGroupDAO.insert(new MuscleGroup(11, "Glúteos", 11, "ic_musclegroup_gluteos", true));
                muscleGroupDAO.insert(new MuscleGroup(12, "Quadríceps ", 12, "ic_musclegroup_quadriceps", true));
                muscleGroupDAO.insert(new MuscleGroup(13, "Isquiotibiais", 13, "ic_musclegroup_isquiotibiais", true));

                // Novo Grupamento - Glúteos
                muscleGroupExercisesDAO.insert(11, 40);
                // The link sets for groups 11 to 13 match the ones insertData writes for a fresh
                // catalog, exercise id for exercise id.
                muscleGroupExercisesDAO.insert(11, 42);
                muscleGroupExercisesDAO.insert(11, 43);
                muscleGroupExercisesDAO.insert(11, 45);
                muscleGroupExercisesDAO.insert(11, 46);
                muscleGroupExercisesDAO.insert(11, 51);

                // Novo Grupamento - Quadríceps
                muscleGroupExercisesDAO.insert(12, 39);
                muscleGroupExercisesDAO.insert(12, 40);
                muscleGroupExercisesDAO.insert(12, 41);
                muscleGroupExercisesDAO.insert(12, 42);
                muscleGroupExercisesDAO.insert(12, 43);
                muscleGroupExercisesDAO.insert(12, 45);

                // Novo Grupamento - Isquostibiais
                muscleGroupExercisesDAO.insert(13, 40);
                muscleGroupExercisesDAO.insert(13, 42);
                muscleGroupExercisesDAO.insert(13, 43);
                muscleGroupExercisesDAO.insert(13, 45);
                muscleGroupExercisesDAO.insert(13, 48);
                muscleGroupExercisesDAO.insert(13, 49);
                muscleGroupExercisesDAO.insert(13, 50);
                muscleGroupExercisesDAO.insert(13, 51);

                // Logged only on the run that found exactly ten groups and reached the end of the
                // inserts.
                Log.i(TAG, "CREATE New MuscleGroup");
            }
        } catch (Exception ex) {
            // Unlike the other steps, this catch only prints the exception and does not pass it to
            // Crash.
            ex.printStackTrace();
        } finally {
            if (muscleGroupDAO != null) {
                muscleGroupDAO.close();
            }
            if (muscleGroupExercisesDAO != null) {
                muscleGroupExercisesDAO.close();
            }
        }
    }

    /**
     * Rewrites each seeded exercise with ids 1 to 73 by fixed id, with user id 1 and its image
     * name. It also makes sure rows 74 and 75 exist: each is looked up by web id and either
     * inserted with its group link or given its image. Both DAOs share one try block, so an
     * exception stops the remaining updates and is sent to Crash.
     */
    public void updateWebId(){
        Log.i(TAG, "UPDATE updateWebId");
        ExercisesDAO exercisesDAO = null;
        MuscleGroupExercisesDAO muscleGroupExercisesDAO = null;
        try {
            exercisesDAO = new ExercisesDAO(getApplicationContext());
            muscleGroupExercisesDAO = new MuscleGroupExercisesDAO(getApplicationContext());

            // Grupamento Peito
            exercisesDAO.update(
                    new Exercise(1, 1, 1, "Cross Over (inferior)", 1, "cross_over_inferior", 1, true)
            );
            // The chest rows 1 to 7 are rewritten with the same values seeding uses, image names
            // included.
            exercisesDAO.update(
                    new Exercise(2, 2, 1, "Cross Over (parte interna)", 2, "cross_over_parte_interna", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(3, 3, 1, "Crucifixo Declinado", 3, "crucifixo_declinado", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(4, 4, 1, "Dumbell Press Inclinado", 4, "dumbell_press_inclinado", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(5, 5, 1, "Peck Deck", 5, "peck_deck", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(6, 6, 1, "Supino Inclinado", 6, "supino_inclinado", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(7, 7, 1, "Supino Reto", 7, "supino_reto", 1, true)
            );

            // A row inserted below passes 0 as its first value, and the chest link uses the id
            // returned by insert. Later runs therefore find that row by web id 74 rather than by a
            // fixed id.
            Exercise exercise = exercisesDAO.getByWebId(74);
            if(exercise == null){
                exercise = new Exercise(0, 74, 1, "Crucifixo Inclinado", 9, "crucifixo_inclinado", 1, true);
                // lastId is the value insert returns; insert(1, lastId) puts the new row under the
                // chest group.
                long lastId = exercisesDAO.insert(exercise);
                muscleGroupExercisesDAO.insert(1, lastId);
            }else{
                // An existing row keeps every other stored value; only its image is set before the
                // update writes it back.
                exercise.setImage("crucifixo_inclinado");
                exercisesDAO.update(exercise);
            }

            //Grupamento Biceps
            exercisesDAO.update(
                    new Exercise(8, 8, 1, "Rosca Alternada", 1, "rosca_alternada", 1, true)
            );
            // The biceps rows 8 to 13 follow; here, as in every update call, the third argument is
            // always 1, the guest id.
            exercisesDAO.update(
                    new Exercise(9, 9, 1, "Rosca Concentrada", 2, "rosca_concentrada", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(10, 10, 1, "Rosca Direta", 3, "rosca_direta", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(11, 11, 1, "Rosca Polia Alta", 4, "rosca_polia_alta", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(12, 12, 1, "Rosca Scott", 5, "rosca_scott", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(13, 13, 1, "Rosca Simultânea Inclinada", 6, "rosca_simultanea_inclinada", 1, true)
            );

            // Grupamento Tríceps
            exercisesDAO.update(
                    new Exercise(14, 14, 1, "Francês Unilateral", 1, "frances_unilateral", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(15, 15, 1, "Pulley Tríceps", 2, "pulley_triceps", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(16, 16, 1, "Tríceps Coice", 3, "triceps_coice", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(17, 17, 1, "Tríceps Corda", 4, "triceps_corda", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(18, 18, 1, "Tríceps Paralelas", 5, "triceps_paralelas", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(19, 19, 1, "Tríceps Testa", 6, "triceps_testa", 1, true)
            );

            // Grupamento Antebraço
            exercisesDAO.update(
                    new Exercise(20, 20, 1, "Abdução e Adução do Punho", 1, "abducao_e_aducao_do_punho", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(21, 21, 1, "Rosca Inversa", 2, "rosca_inversa", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(22, 22, 1, "Rosca Punho", 3, "rosca_punho", 1, true)
            );

            // Grupamento Costas
            exercisesDAO.update(
                    new Exercise(23, 23, 1, "Flexão na Barra (contrapeso)", 1, "flexao_na_barra_contrapeso", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(24, 24, 1, "Pull Down", 2, "pull_down", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(25, 25, 1, "Pulley (pegada aberta)", 3, "pulley_pegada_aberta", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(26, 26, 1, "Pulley Frente Triângulo", 4, "pulley_frente_triangulo", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(27, 27, 1, "Remada Curvada", 5, "remada_curvada", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(28, 28, 1, "Remada Sentado", 6, "remada_sentado", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(29, 29, 1, "Remada Unilateral", 7, "remada_unilateral", 1, true)
            );

            // Grupamento Ombros
            exercisesDAO.update(
                    new Exercise(30, 30, 1, "Crucifixo Inverso", 1, "crucifixo_inverso", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(31, 31, 1, "Desenvolvimento (halteres)", 2, "desenvolvimento_halteres", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(32, 32, 1, "Elevação Diagonal", 3, "elevacao_diagonal", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(33, 33, 1, "Elevação Frontal Inclinada", 4, "elevacao_frontal_inclinada", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(34, 34, 1, "Elevação Frontal", 5, "elevacao_frontal", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(35, 35, 1, "Elevação Lateral Inclinada", 6, "elevacao_lateral_inclinada", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(36, 36, 1, "Elevação Lateral", 7, "elevacao_lateral", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(37, 37, 1, "Encolhimento (trapézio)", 8, "encolhimento_trapezio", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(38, 38, 1, "Voador Invertido", 9, "voador_invertido", 1, true)
            );

            // Grupamento Membros Inferiores
            exercisesDAO.update(
                    new Exercise(39, 39, 1, "Agachamento Hack", 1, "agachamento_hack", 1, true)
            );

            // The lower-limb rewrites skip id 44 as seeding does, with order values running from 1
            // to 12.
            exercisesDAO.update(
                    new Exercise(40, 40, 1, "Agachamento Livre", 2, "agachamento_livre", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(41, 41, 1, "Cadeira Extensora", 3, "cadeira_extensora", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(42, 42, 1, "Leg Press 45°", 4, "leg_press_45", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(43, 43, 1, "Passada", 5, "passada", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(45, 45, 1, "Agachamento Sumô", 6, "agachamento_sumo", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(46, 46, 1, "Cadeira Abdutora", 7, "cadeira_abdutora", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(47, 47, 1, "Cadeira Adutora", 8, "cadeira_adutora", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(48, 48, 1, "Cadeira Flexora", 9, "cadeira_flexora", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(49, 49, 1, "Flexão Vertical", 10, "flexao_vertical", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(50, 50, 1, "Mesa Flexora", 11, "mesa_flexora", 1, true)
            );

            exercisesDAO.update(
                    new Exercise(51, 51, 1, "Stiff", 12, "stiff", 1, true)
            );

            // Grupamento Abdômen
            exercisesDAO.update(
                    new Exercise(52, 52, 1, "Abdominal Inferior (Corpo Suspenso)", 1, "abdominal_inferior_corpo_suspenso", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(53, 53, 1, "Abdominal Rolinho", 2, "abdominal_rolinho", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(54, 54, 1, "Inferior Reto Abdominal Solo", 3, "inferior_reto_abdominal_solo", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(55, 55, 1, "Oblíquo (Cross Over)", 4, "obliquo_cross_over", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(56, 56, 1, "Prancha Lateral", 5, "prancha_lateral", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(57, 57, 1, "Prancha", 6, "prancha", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(58, 58, 1, "Reto Abdominal Solo", 7, "reto_abdominal_solo", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(59, 59, 1, "Suporte Lombar", 8, "suporte_lombar", 1, true)
            );

            // The same find-or-insert check as for 74: a missing row 75 is inserted and linked to
            // group 8, and an existing one gets its image.
            exercise = exercisesDAO.getByWebId(75);
            if(exercise == null){
                exercise = new Exercise(0, 75, 1, "Abdominal Rolinho", 9, "abdominal_rolinho", 1, true);
                long lastId = exercisesDAO.insert(exercise);
                muscleGroupExercisesDAO.insert(8, lastId);
            }else{
                exercise.setImage("abdominal_rolinho");
                exercisesDAO.update(exercise);
            }

            // Grupamento Panturrilha
            exercisesDAO.update(
                    new Exercise(60, 60, 1, "Gêmeos em Pé", 1, "gemeos_em_pe", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(61, 61, 1, "Gêmeos Leg Press", 2, "gemeos_leg_press", 1, true)
            );
            exercisesDAO.update(
                    new Exercise(62, 62, 1, "Gêmeos Sentados", 3, "gemeos_sentados", 1, true)
            );

            // Grupamento Cardio
            exercisesDAO.update(
                    new Exercise(63, 63, 1, "Caminhada", 1, "", 3, true)
            );
            // The cardio rows are rewritten with the same seventh values as in seeding: 3 for the
            // first three rows and 2 for the rest.
            exercisesDAO.update(
                    new Exercise(64, 64, 1, "Corrida", 2, "", 3, true)
            );
            exercisesDAO.update(
                    new Exercise(65, 65, 1, "Bicicleta", 3, "", 3, true)
            );
            exercisesDAO.update(
                    new Exercise(66, 66, 1, "Natação", 4, "", 2, true)
            );
            exercisesDAO.update(
                    new Exercise(67, 67, 1, "Hidroginástica", 5, "", 2, true)
            );
            exercisesDAO.update(
                    new Exercise(68, 68, 1, "Spinning", 6, "", 2, true)
            );
            exercisesDAO.update(
                    new Exercise(69, 69, 1, "Kickboxing", 7, "", 2, true)
            );
            exercisesDAO.update(
                    new Exercise(70, 70, 1, "Aero Jump", 8, "", 2, true)
            );
            exercisesDAO.update(
                    new Exercise(71, 71, 1, "Body Pump", 9, "", 2, true)
            );
            exercisesDAO.update(
                    new Exercise(72, 72, 1, "Step", 10, "", 2, true)
            );
            exercisesDAO.update(
                    new Exercise(73, 73, 1, "Pular corda ", 11, "", 2, true)
            );

        } catch (Exception ex) {
            ex.printStackTrace();
            Crash.logException(ex);
        } finally {
            if (exercisesDAO != null) {
                exercisesDAO.close();
            }
            if (muscleGroupExercisesDAO != null) {
                muscleGroupExercisesDAO.close();
            }
        }
    }

    /**
     * As an inner class, Loading can call insertData and startActivity on the enclosing activity.
     * doInBackground runs on a worker thread, and onPostExecute then runs on the UI thread.
     */
    public class Loading extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // insertData catches Exception itself, so a data failure still leads to the pause and
            // to MainActivity.
            insertData();
            try {
                // The 600 ms pause comes after the data work, so the splash stays up that much
                // longer than the seeding; 200 ms of seeding keeps it visible about 800 ms.
                Thread.sleep(600);
            } catch (InterruptedException e) {
                // An interruption only cuts the pause short; the task still returns, and
                // onPostExecute still opens the next screen.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Because this runs after doInBackground has returned, every write from insertData is
            // done before MainActivity starts.
            Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent1);
            // Called right after startActivity so that the open_next and close_main animations
            // apply to this transition.
            overridePendingTransition(R.anim.open_next, R.anim.close_main);
        }
    }

    /**
     * Reapplies immersive full screen each time the window gains focus, since focus comes back
     * whenever the window is shown again. Only KitKat (API 19) and later take this path; older
     * devices keep just the FLAG_FULLSCREEN set in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // HIDE_NAVIGATION and FULLSCREEN hide both bars, and LAYOUT_FULLSCREEN lets content
            // sit behind the status bar. IMMERSIVE_STICKY lets a swipe show the bars for a moment
            // and hides them again without clearing these flags.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
