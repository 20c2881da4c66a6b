/*
 * Exposes image, video, audio and app lists to the UI as LiveData, in two groups: full lists and
 * single-transfer lists. Each property builds its own Repository from the application context and
 * passes its values through unchanged.
 */
package cloner.infocus.phone.clone

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import cloner.infocus.phone.clone.models.Apps
import cloner.infocus.phone.clone.models.FileModel

class ViewModelClass(application: Application) : AndroidViewModel(application) {
    /**
     * The application context stays valid for the whole ViewModel lifetime.
     */
    var context: Context = application.applicationContext


    /**
     * The identity map just re-exposes the repository's source, emitting whatever it emits.
     */
    val allImages = Transformations.map(Repository(context).images){
        it
    }

    val allVideos = Transformations.map(Repository(context).videos){
        it
    }

    val allAudios = Transformations.map(Repository(context).audios){
        it
    }

    val allApps = Transformations.map(Repository(context).apps){
        it
    }


    /**
     * These read the repository's single-transfer sources rather than the full lists above.
     */
    val apps: LiveData<ArrayList<Apps>> = Transformations.map(Repository(context).singleTransferApps){
        it
    }

    val images: LiveData<ArrayList<FileModel>> = Transformations.map(Repository(context).singleTransferImages){
        it
    }

    val videos: LiveData<ArrayList<FileModel>> = Transformations.map(Repository(context).singleTransferVideos){
        it
    }

    val audios: LiveData<ArrayList<FileModel>> = Transformations.map(Repository(context).singleTransferAudios){
        it
    }
}
