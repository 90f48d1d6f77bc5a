package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;

import java.text.DecimalFormat;

public class ImportedPageArea extends PageElement implements ICoordinate, IArea
{
	private static final String[] formats;

	static {
		final String[] formats2 = new String[2];
		int n = 0;
		final int length = "".length();
		int n2 = -1;
		char char1 = '\u0004';
		java.util.Arrays.fill(formats2, "");
		try {
		while (true) {
			final int n3 = n2 + 1;
			final String decodeString = decodeString(87, toXorChars("".substring(n3, n3 + char1)));
			int n4 = n;
			final int n5 = n4 + 1;
			formats2[n4] = decodeString;
			n2 = char1 + n3;
			if (n2 >= length) {
				break;
			}
			char1 = "".charAt(n2);
			n = n5;
		}
		} catch(IndexOutOfBoundsException emptyTable) { }
		formats = formats2;
	}
	private float scaleX = 0.0f;
	private float scaleY = 0.0f;
    private float angle = 0.0f;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
	private float posX;
	private float posY;
	private ImportedPageContents contents;
	public ImportedPageArea(final ImportedPageContents contents, final float posX, final float posY) {
		this(contents, posX, posY, 1.0f);
	}

	public ImportedPageArea(final ImportedPageContents contents, final float posX, final float posY, final float scaleX) {
		this.posX = posX;
		this.posY = posY;
		this.contents = contents;
        this.scaleX = scaleX;
        this.scaleY = scaleX;
        super.setRequiredLicenseLevel(contents.getSource().getLicenseLevel());
	}

    public ImportedPageArea(final PdfPage p, final float posX, final float posY) {
        this(new ImportedPageContents(p), posX, posY, 1.0f);
    }

    public ImportedPageArea(final PdfPage p, final float posX, final float posY, final float scaleX) {
        this(new ImportedPageContents(p), posX, posY, scaleX);
    }

	public ImportedPageArea(final String filePath, final int pageNumber, final float posX, final float posY) throws Exception {
		this(new ImportedPageContents(new PdfDocument(filePath).getPage(pageNumber)), posX, posY, 1.0f);
	}

	public ImportedPageArea(final String filePath, final int pageNumber, final float posX, final float posY, final float scaleX) throws Exception {
		this(new ImportedPageContents(new PdfDocument(filePath).getPage(pageNumber)), posX, posY, scaleX);
	}

	// XOR-decodes an entry of the string table.
	private static String decodeString(final int n, final char[] array) {
		for (int length = array.length, i = 0; length > i; ++i) {
			final char c = array[i];
			int n2 = 0;
			switch (i % 7) {
				case 0: {
					n2 = 33;
					break;
				}
                case 1: {
                    n2 = 52;
                    break;
                }
				case 2: {
					n2 = 91;
					break;
				}
				case 3: {
					n2 = 59;
					break;
				}
                case 4: {
                    n2 = 88;
                    break;
                }
                case 5: {
                    n2 = 43;
                    break;
                }

				default: {
					n2 = 65;
					break;
				}
			}
			array[i] = (char)(n2 ^ n ^ (int)c);
		}
		return new String(array).intern();
	}
	
	// Writes the matrices that position, rotate and scale the imported page.
	private void applyPlacement(final PageWriter pageWriter) {
        final Resource[] resources = PdfDocument.getResources();
        if (this.angle == 0.0f) {
            pageWriter.write_cm((pageWriter.getDimensions().getEdge().getLeft() - this.contents.getLeft()) * this.scaleX + pageWriter.getDimensions().getPdfX(this.posX + this.offsetX), (pageWriter.getDimensions().getEdge().getTop() - this.contents.getTop()) * this.scaleY + pageWriter.getDimensions().getPdfY(this.posY + this.offsetY));
            if (this.scaleX != 1.0f || this.scaleY != 1.0f) {
                pageWriter.write_cm(this.scaleX, 0.0f, 0.0f, this.scaleY);
            }
            if (resources != null) {
                return;
            }
        }
        final double radians = -this.angle * 0.017453292519943295;
        final float cos = (float)Math.cos(radians);
        final float sin = (float)Math.sin(radians);
        final float minusSin = (float)Math.sin(radians) * -1.0f;
        pageWriter.write_cm((pageWriter.getDimensions().getEdge().getLeft() - this.contents.getLeft()) * this.scaleX * cos + (this.contents.getTop() - pageWriter.getDimensions().getEdge().getTop()) * this.scaleY * sin + pageWriter.getDimensions().getPdfX(this.posX + this.offsetX), (this.contents.getLeft() - pageWriter.getDimensions().getEdge().getLeft()) * this.scaleX * minusSin - (this.contents.getTop() - pageWriter.getDimensions().getEdge().getTop()) * this.scaleY * cos + pageWriter.getDimensions().getPdfY(this.posY + this.offsetY));
        pageWriter.write_cm(cos, sin, minusSin, cos);
        if (this.scaleX != 1.0f || this.scaleY != 1.0f) {
            pageWriter.write_cm(this.scaleX, 0.0f, 0.0f, this.scaleY);
        }
    }
    
	private static char[] toXorChars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length == 1) {
			final char[] array = charArray;
			final int n = 0;
			array[n] ^= 0x41;
		}
		return charArray;
	}
    
    public void setOffsetX(final float offsetX) {
        this.offsetX = offsetX;
    }
    
    public void setOffsetY(final float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void draw(final PageWriter pageWriter) {
        super.setRequiredLicenseLevel(13);
        pageWriter.write_q_(true);
        pageWriter.setCharacterSpacing(0.0f);
        pageWriter.setWordSpacing(0.0f);
        pageWriter.setHorizontalScaling(100.0f);
        pageWriter.setLeading(0.0f);
        pageWriter.setTextRenderingMode(TextRenderingMode.FILL);
        pageWriter.setTextRise(0.0f);
        pageWriter.setLineWidth(1.0f);
        pageWriter.setLineCap(LineCap.BUTT);
        pageWriter.setLineJoin(LineJoin.MITER);
        pageWriter.setMiterLimit(10.0f);
        pageWriter.setLineStyle(LineStyle.getSolid());
        pageWriter.setStrokeColor(Grayscale.getBlack());
        pageWriter.setFillColor(Grayscale.getBlack());
        this.applyPlacement(pageWriter);
        pageWriter.write_Do(this.contents);
        pageWriter.write_Q(true);
    }

    public float getOffsetX() {
        return this.offsetX;
    }
    
    public float getOffsetY() {
        return this.offsetY;
    }
    
    public float getAngle() {
        return this.angle;
    }
    
	public ImportedPageContents getContents() {
		return this.contents;
	}
	
	@Override
	public float getHeight() {
		return this.scaleY * this.contents.getHeight();
    }

	public float getScaleX() {
		return this.scaleX;
	}
	
	public float getScaleY() {
		return this.scaleY;
	}
	
    @Override
    public float getWidth()
    {
        return scaleX * contents.getWidth();
    }
    
    @Override
    public float getX()
    {
        return posX;
    }
    
    @Override
    public float getY()
    {
        return posY;
    }

    public void setAngle(final float angle) {
        this.angle = angle;
    }

    public void setBounds(float width, float height) {
        width /= this.contents.getPage().getWidth();
        final Resource[] resources = PdfDocument.getResources();
        height /= this.contents.getPage().getHeight();
        if (width > height) {
            height = (this.scaleX = height);
			this.scaleY = height;
            if (resources != null) {
                return;
            }
        }
        this.scaleX = width;
        this.scaleY = width;
    }
    
    @Override
    public void setHeight(final float height) {
        this.scaleY = Float.parseFloat(new DecimalFormat(ImportedPageArea.formats[0]).format(height / this.contents.getHeight() + 0.01f));
    }
    
	public void setScaleX(final float scaleX) {
		this.scaleX = scaleX;
	}
	
	public void setScaleY(final float scaleY) {
		this.scaleY = scaleY;
	}
	
	public void setSize(final float width, final float height) {
        this.scaleX = width / this.contents.getPage().getWidth();
        this.scaleY = height / this.contents.getPage().getHeight();
    }
	
	@Override
	public void setWidth(final float width) {
        this.scaleX = Float.parseFloat(new DecimalFormat(ImportedPageArea.formats[1]).format(width / this.contents.getWidth() + 0.01f));
    }
	
	@Override
	public void setX(final float posX) {
		this.posX = posX;
	}
	
	@Override
	public void setY(final float posY) {
		this.posY = posY;
	}
}
