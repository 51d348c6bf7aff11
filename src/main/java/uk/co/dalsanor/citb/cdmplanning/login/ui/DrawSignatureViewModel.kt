/*
 * Turns a drawn signature into a PNG file off the main thread and reports the file through a
 * one-shot event, while cancel is a separate event. saveImage chains three stages: it reads the
 * transparent bitmap on an io thread, then paints it onto a white bitmap of the same size on a
 * computation thread. It then resizes the image if needed and writes it to the file from
 * getSignatureImage. The file is delivered on the main thread, but failures are only logged, so no
 * event fires on error. Subscriptions sit in a CompositeDisposable that is cleared in onCleared.
 */
package uk.co.dalsanor.citb.cdmplanning.login.ui

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.PNG
import android.graphics.Canvas
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.example.android.architecture.blueprints.todoapp.SingleLiveEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import se.warting.signatureview.views.SignaturePad
import timber.log.Timber

class DrawSignatureViewModel: ViewModel()
{
  private val _savedImageSuccess = SingleLiveEvent<File>()
  val savedImageSuccess: LiveData<File> = _savedImageSuccess

  private val subscriptions = CompositeDisposable()


  private val _cancelEvent = SingleLiveEvent<Unit>()
  val cancelEvent: LiveData<Unit> = _cancelEvent


  fun saveImage(signaturePad: SignaturePad)
  {
    subscriptions.add(
        Single.fromCallable {
          signaturePad.getTransparentSignatureBitmap(true)
        }
            .subscribeOn(Schedulers.io())
            .flatMap { bitmap ->
              // Draw the transparent signature over a white background
              Single.fromCallable {
                Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config).also { backgroundBitmap ->
                  val canvas = Canvas(backgroundBitmap)
                  canvas.drawColor(Color.WHITE)
                  canvas.drawBitmap(bitmap, 0F, 0F, null)
                }
              }.subscribeOn(Schedulers.computation())
            }
            .flatMap { bitmap ->
              Single.fromCallable {
                // This stage has no subscribeOn, so it runs on the computation thread where the
                // previous stage emitted.
                getSignatureImage(signaturePad.context, true)
                    .also { file ->
                      bitmap.resizeIfNeeded().let { resizedBitmap ->
                        FileOutputStream(file).use { fileOutputStream ->
                          resizedBitmap.compress(PNG, 80, fileOutputStream)
                          resizedBitmap.recycle()
                        }
                      }
                    }
              }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ file ->
              _savedImageSuccess.value = file
            }) { e ->
              Timber.e(e, "Couldn't save signature")
            }
    )
  }

  fun cancel()
  {
    _cancelEvent.call()
  }

  override fun onCleared()
  {
    super.onCleared()
    // Clearing disposes any save still pending, so no file is posted after the view model is gone.
    subscriptions.clear()
  }
}
