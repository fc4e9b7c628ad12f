/*
 * Groups drop-in subclasses of common Swing components whose paintComponent first passes the
 * Graphics to Draw.setQualityRendering and then runs the normal Swing painting. Each subclass adds
 * no state and has only a no-argument constructor, so labels, text, models or child components are
 * set afterwards through the inherited setters.
 */
package edu.zenvero.lgdc.gui;

import edu.zenvero.lgdc.graph.Draw;

import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FineControls {
	/**
	 * Every nested class below repeats this two-step override; a new wrapper should keep the Draw
	 * call before super.paintComponent so it reaches the Graphics before any of the component is
	 * painted.
	 */
	public static class MenuItem extends JMenuItem {
		public MenuItem(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	public static class Menu extends JMenu {
		public Menu(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	public static class CheckBoxMenuItem extends JCheckBoxMenuItem {
		public CheckBoxMenuItem(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	/**
	 * Use this instead of JPanel when custom drawing in a subclass should get the same Draw call
	 * before the panel paints.
	 */
	public static class Panel extends JPanel {
		public Panel(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	public static class Button extends JButton {
		public Button(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	public static class TextField extends JTextField {
		public TextField(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	public static class TextArea extends JTextArea {
		public TextArea(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	/**
	 * Extends the raw JComboBox type, so item types are not checked at compile time and items come
	 * back as Object.
	 */
	public static class ComboBox extends JComboBox {
		public ComboBox(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	public static class TabbedPane extends JTabbedPane {
		public TabbedPane(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	public static class SplitPane extends JSplitPane {
		public SplitPane(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
	public static class ScrollPane extends JScrollPane {
		public ScrollPane(){
			super();
		}
		protected void paintComponent(Graphics g) {
			Draw.setQualityRendering(g);
			super.paintComponent(g);
		}
	}
}
