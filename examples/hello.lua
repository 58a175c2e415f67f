-- hello.lua: a form with a label, a text field and a button that copies the text into the label,
-- and a second form reached from a button. The server runs startup for each new session.

function startup()
	frmHello = window.Form({id = 'frmHello', title = 'Hello', addwidgets = addHello}, {}, {})
	frmAbout = window.Form({id = 'frmAbout', title = 'About', addwidgets = addAbout}, {}, {})
	form.show(frmHello)
end

function addHello()
	lblName = window.Label({id = 'lblName', text = 'Hello'}, {}, {})
	txtName = window.TextField({id = 'txtName', text = ''}, {}, {})
	btnCopy = window.Button({id = 'btnCopy', text = 'Copy', onclick = onCopy}, {}, {})
	btnAbout = window.Button({id = 'btnAbout', text = 'About', onclick = onAbout}, {}, {})
	form.add(frmHello, lblName, txtName, btnCopy, btnAbout)
end

function addAbout()
	lblAbout = window.Label({id = 'lblAbout', text = 'A Lua app on the Solvavo server'}, {}, {})
	btnBack = window.Button({id = 'btnBack', text = 'Back', onclick = onBack}, {}, {})
	form.add(frmAbout, lblAbout, btnBack)
end

function onCopy()
	lblName.text = txtName.text
end

function onAbout()
	form.show(frmAbout)
end

function onBack()
	form.show(frmHello)
end
