package rajawali.renderer;

/**
 * Stand-in for the Rajawali 3D engine's post-processing pass (no GL): keeps its settings.
 */
public class PostProcessingRenderer {
	public static enum PostProcessingQuality {
		HIGH
	}

	private int mQuadSegments;
	private PostProcessingQuality mQuality;

	public void setQuadSegments(int quadSegments) {
		mQuadSegments = quadSegments;
	}

	public int getQuadSegments() {
		return mQuadSegments;
	}

	public void setQuality(PostProcessingQuality quality) {
		mQuality = quality;
	}

	public PostProcessingQuality getQuality() {
		return mQuality;
	}
}
