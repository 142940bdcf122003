/*
 * Runs the camera screen. onViewCreated wires the music player, the buttons and the label
 * callback, restores the lens from the settings, then starts the camera or first asks for
 * permission. startCamera waits for the camera provider and then calls bindCamera, which binds a
 * preview and an analysis to the current lens. Each analysed frame updates the overlay's frame
 * info and goes to labelImageProcessor, whose labels reach composePlayer.setOngoingLabels.
 * binding, lensFacing and cameraProvider are shared by these paths, and onDestroyView tears the
 * players and processor down and clears binding.
 */
package obdeno.rhymecamera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import obdeno.baselabel.LabelImageProcessor
import obdeno.basemlkit.mlkit.graphic.GraphicOverlayUtil
import obdeno.basesettings.AppSharedPref
import obdeno.basesettings.RateUtil
import obdeno.rhymecamera.databinding.FragmentCameraBinding
import obdeno.rhymecamera.text.ComposePlayer
import obdeno.rhymecamera.text.MusicPlayer

/**
 * The camera screen: labels what the camera sees and hands the labels to the players, which rhyme
 * over the chosen music.
 */
class CameraFragment : Fragment() {

    /**
     * Null before onCreateView and after onDestroyView. The analyzer and bindCamera return early
     * while it is null.
     */
    private var binding: FragmentCameraBinding? = null
    private val composePlayer = ComposePlayer()
    private val labelImageProcessor = LabelImageProcessor()
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Read by the analyzer to mark frames as mirrored, and by bindCamera to choose the camera.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK

    /**
     * Registered as a property so that it exists while the fragment is being created, which
     * registerForActivityResult requires. On a grant the camera starts as if permission had been
     * present.
     */
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) startCamera() else Log.e(TAG, "Camera permission denied")
        }

    /**
     * Receives every camera frame, on the main thread.
     */
    val analyzer = ImageAnalysis.Analyzer { imageProxy ->
        val graphicOverlay = binding?.graphicOverlay
        // A frame that arrives after the view is gone is closed unused. CameraX delivers no
        // further frames until each one is closed.
        if (graphicOverlay == null) {
            imageProxy.close()
            return@Analyzer
        }
        // The overlay learns the frame size and mirroring before the frame is labelled. The
        // refresh is requested by the flag that bindCamera sets.
        GraphicOverlayUtil.updateGraphicOverlayIfNeeded(
            imageProxy,
            lensFacing == CameraSelector.LENS_FACING_FRONT,
            graphicOverlay
        )
        labelImageProcessor.analyzeImageProxy(imageProxy, graphicOverlay)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentCameraBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        val context = requireContext()

        composePlayer.setupComposer(context, binding) { composePlayer.init(context) }
        binding.playPauseButton.setOnClickListener {
            // The state is read before toggling, so the rating count grows only when a tap stops a
            // playing composition.
            val wasPlaying = composePlayer.isPlaying()
            composePlayer.togglePlay()
            if (wasPlaying) {
                RateUtil.increaseSuccessCount(context)
                RateUtil.showDialogIfNeeded(requireActivity())
            }
        }
        binding.musicImageView.setOnClickListener {
            // The dialog's index `which` points into musicList because the titles are built in the
            // list's order.
            val titles = MusicPlayer.musicList.map { it.title }.toTypedArray()
            AlertDialog.Builder(context)
                .setItems(titles) { _, which ->
                    composePlayer.setMusic(context, MusicPlayer.musicList[which])
                }
                .show()
        }

        labelImageProcessor.initImageProxyProcessor { labels, _ ->
            composePlayer.setOngoingLabels(labels.map { it.text })
        }

        // Read before the camera is first bound, so the first bind uses the stored lens. Later
        // flips change only this field.
        lensFacing = AppSharedPref.getLensFacing(context)
        binding.flipCameraButton.setOnClickListener {
            lensFacing = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                CameraSelector.LENS_FACING_BACK
            } else {
                CameraSelector.LENS_FACING_FRONT
            }
            // Rebinding swaps the camera, because bindCamera unbinds everything first.
            bindCamera()
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        // The provider arrives asynchronously. Its listener runs on the main executor, so
        // bindCamera touches the views on the main thread.
        val future = ProcessCameraProvider.getInstance(requireContext())
        future.addListener({
            try {
                cameraProvider = future.get()
                bindCamera()
            } catch (e: Exception) {
                Log.e(TAG, "Camera is not available", e)
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Binds the preview and the analysis to the current lens; without a camera provider (no camera
     * yet, or none on the device) nothing is bound.
     */
    private fun bindCamera() {
        // Returns early while the provider is still pending or failed to load.
        val provider = cameraProvider ?: return
        val binding = binding ?: return
        val context = requireContext()
        // The stored resolution has the form WxH. For example, "200x200" splits into width 200 and
        // height 200.
        val (width, height) = AppSharedPref.getTargetResolution(context).split("x").map { it.toInt() }
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.previewView.surfaceProvider)
        val imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(Size(width, height))
            .build()
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(context), analyzer)
        // Set on every bind so that the first frame after a lens or size change refreshes the
        // overlay's frame info.
        GraphicOverlayUtil.needUpdateGraphicOverlayImageSourceInfo = true
        try {
            // Unbinding first keeps the old lens's use cases from staying bound alongside the new
            // ones. A bind failure is logged and leaves no camera bound.
            provider.unbindAll()
            // Bound to the view's lifecycle, so the camera stops when the view is destroyed.
            provider.bindToLifecycle(
                viewLifecycleOwner,
                CameraSelector.Builder().requireLensFacing(lensFacing).build(),
                preview,
                imageAnalysis
            )
        } catch (e: Exception) {
            Log.e(TAG, "Camera binding failed", e)
        }
    }

    /**
     * The player is stopped before it is destroyed. binding is cleared last, so frames still in
     * flight see no overlay and are closed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        composePlayer.stop()
        composePlayer.destroy()
        labelImageProcessor.destroyProcessor()
        binding = null
    }

    companion object {
        private const val TAG = "CameraFragment"
    }
}
